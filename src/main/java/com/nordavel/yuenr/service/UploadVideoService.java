package com.nordavel.yuenr.service;

import android.app.IntentService;
import android.content.Intent;

import com.nordavel.yuenr.YYApplication;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import unnamed.ApiRequest;
import unnamed.HttpUtils;
import unnamed.QiniuUploader;
import unnamed.UserApi;

/**
 * 上传个人视频（extra video_path），结束后广播 upload_video_state：1 成功，2 失败
 */
public class UploadVideoService extends IntentService {
    public static boolean uploading;

    public UploadVideoService() {
        super("UploadVideoService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        uploading = true;
        QiniuUploader.getInstance().uploadFile(intent.getStringExtra("video_path"),
                QiniuUploader.getKey("video", ".mp4"), new QiniuUploader.UploadCallback() {
                    @Override
                    public void onUploadSuccess(String key, String persistentId) {
                        ApiRequest request = UserApi.updateVideo(key, persistentId);
                        HttpUtils.post(request.url, request.params.getRequestBody(), new Callback() {
                            @Override
                            public void onFailure(Request request, IOException e) {
                                finishUpload(2);
                            }

                            @Override
                            public void onResponse(Response response) throws IOException {
                                String body = response.body().string();
                                finishUpload(response.isSuccessful() && !body.contains("error_code") ? 1 : 2);
                            }
                        });
                    }

                    @Override
                    public void onUploadFailure(int errorCode, String errorMsg) {
                        finishUpload(2);
                    }
                });
    }

    private static void finishUpload(int state) {
        uploading = false;
        Intent intent = new Intent("com.nordavel.yuenr.action.upload_video_finish");
        intent.putExtra("upload_video_state", state);
        YYApplication.getInstance().sendBroadcast(intent);
    }
}
