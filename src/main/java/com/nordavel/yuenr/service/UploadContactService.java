package com.nordavel.yuenr.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.alibaba.fastjson.JSON;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.common.model.Contact;

import java.util.ArrayList;
import java.util.List;

import unnamed.HttpUtils;
import unnamed.UserApi;

/**
 * 读取通讯录并上传，记录本次读取时间
 */
public class UploadContactService extends IntentService {

    public UploadContactService() {
        super("UploadContactService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        YYApplication app = YYApplication.getInstance();
        if (!app.isLogin()) {
            return;
        }
        List<Contact> contacts = new ArrayList<Contact>();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Contact contact = new Contact();
                contact.name = cursor.getString(0);
                contact.phone = cursor.getString(1);
                contacts.add(contact);
            }
            cursor.close();
        }
        if (!contacts.isEmpty()) {
            HttpUtils.postOnSubThread(UserApi.uploadContact(JSON.toJSONString(contacts)));
        }
        app.preferences.saveLastReadContactTime(app.currentUser.id, System.currentTimeMillis());
    }
}
