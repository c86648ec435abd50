/*
 * Builds a list of verification badges for a user passed in through the intent and shows them in a
 * plain list. The items are assembled in onCreate before the adapter is attached, so the adapter
 * receives the finished list.
 */
package com.nordavel.yuenr.user.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AuthAdapter;
import unnamed.AuthItem;

/**
 * 用户验证列表Activity.
 */
public class UserAuthListActivity extends BaseHttpActivity {

    private List<AuthItem> items = new ArrayList<AuthItem>();
    private ListView listView;
    private AuthAdapter adapter;
    private User user;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        showPlainTitle(getString(R.string.user_verify));

        inflateContent(R.layout.activity_user_auth_list);
        buildAuthItems();
        initListView();
    }

    /**
     * Requires a User under the "user" extra. It adds an ID-card item and then a V item for each
     * check the user passes, so the list holds zero, one or two entries in that order.
     */
    private void buildAuthItems() {
        user = (User) getIntent().getSerializableExtra("user");
        if (user.isIDCardValidated()) {
            AuthItem item = new AuthItem();
            item.title = getString(R.string.user_idcard_validate_title);
            item.detail = getString(R.string.user_idcard_validate_content);
            item.iconRes = R.drawable.user_verify;
            items.add(item);
        }
        if (user.isV()) {
            AuthItem item = new AuthItem();
            item.title = getString(R.string.user_v_title);
            item.detail = getString(R.string.user_v_content);
            item.iconRes = R.drawable.become_v_list;
            items.add(item);
        }
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.lv_verify);
        adapter = new AuthAdapter(this, items);
        listView.setAdapter(adapter);
    }
}
