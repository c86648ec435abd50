package com.nordavel.yuenr.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;

import java.io.File;

import unnamed.HttpUtils;
import unnamed.ToastHelper;

/**
 * 下载视频（extra video_url）到 videoPath，下载中的地址记在 downloadingUrls；下载结束后广播
 * com.nordavel.yuenr.action.down_courseware（LivePlayActivity 据此刷新课件列表）
 */
public class DownloadVideoService extends IntentService {

    public DownloadVideoService() {
        super("DownloadVideoService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String url = intent.getStringExtra("video_url");
        final YYApplication app = YYApplication.getInstance();
        final File file = new File(app.videoPath + url.substring(url.lastIndexOf("/") + 1));
        app.downloadingUrls.add(url);
        HttpUtils.downloadFile(url, file, new HttpUtils.DownloadCallback() {
            @Override
            public void OnSuccess() {
                showToast(R.string.video_download_success);
            }

            @Override
            public void onFail() {
                file.delete();
                showToast(R.string.video_download_failure);
            }

            @Override
            public void onProgress(int percent) {
            }
        });
        app.downloadingUrls.remove(url);
        sendBroadcast(new Intent("com.nordavel.yuenr.action.down_courseware"));
    }

    private void showToast(final int resId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showToast(resId);
            }
        });
    }
}
