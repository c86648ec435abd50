/*
 * Asks the server for a newer app version and runs the upgrade flow: a prompt, a download with a
 * progress dialog, then the install. onCreate reads the local version code and name and the
 * channel, using the analytics channel when that is empty. It also registers a download-complete
 * receiver, which onDestroy unregisters. checkVersion sends the request, and onDataReceived stores
 * the answer in latestVersion, which every dialog reads, and picks the dialog to show.
 * ApkInstaller starts downloads, ProgressHandler updates the progress views, and the receiver
 * closes the dialog and installs once downloadId finishes.
 */
package com.nordavel.yuenr.ui.base;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.AnalyticsConfig;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.common.model.Version;
import com.nordavel.yuenr.home.ui.PublishActivity;

import java.io.File;
import java.lang.ref.WeakReference;

import unnamed.ApkInstaller;
import unnamed.ChannelUtils;
import unnamed.DensityUtils;
import unnamed.DialogHelper;
import unnamed.DownloadUtils;
import unnamed.HttpLogger;
import unnamed.StringUtils;
import unnamed.VersionApi;

public abstract class BaseUpdateActivity extends BaseCheckPublishActivity {
	private Version latestVersion;
	public String versionName;
	private String channel;
	private int versionCode;
	private boolean manualCheck = false;// 是不是手动点击的检查更新按钮
	private long downloadId;// 下载标识
	private ProgressBar progressBar;
	private TextView progressPercent, progressSize;
	private Dialog progressDialog;
	private boolean finishOnDismiss = true;// 强制更新弹框关闭时是否关闭当前页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		versionCode = DensityUtils.getVersionCode(this);// 当前客户端版本号
		versionName = DensityUtils.getVersionName(this);// 当前客户端版本名
		channel = ChannelUtils.getChannel(this);
		if (StringUtils.isEmpty(channel)) {
			channel = AnalyticsConfig.getChannel(this);
		}
		HttpLogger.logInfo("Local Version code = " + versionCode + ", name = "
				+ versionName + ", channel = " + channel);

		// Registered here and unregistered in onDestroy, so the receiver is active only for the
		// activity's lifetime.
		registerReceiver(downloadReceiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(downloadReceiver);
	}

	public void checkVersion(boolean manualCheck) {
		// manualCheck is kept for onDataReceived, which shows the up-to-date dialog and the
		// normal-update prompt only when the check was started manually.
		this.manualCheck = manualCheck;
		execute(VersionApi.getVersion(channel, versionCode), false);
	}

	/**
	 * 当前版本号与最新版本号一样，则无需更新，手动检查更新时提示已是最新版本
	 * */
	protected void showLatestVersionDialog() {
		DialogHelper.showSingleDialog(
				this,
				getString(R.string.version_update_latest_title),
				getString(R.string.version_update_latest_content),
				getString(R.string.version_update_latest_button));
	}

	/**
	 * 版本号不一样，提示更新
	 * */
	public void showUpdateDialog() {
		DialogHelper.showDoubleButtonDialog(this,
				getString(R.string.version_update_title),
				latestVersion.description,
				getString(R.string.version_update_btn_cancel),
				getString(R.string.version_update_btn_ok),
				new DialogHelper.DoubleButtonListener() {
					@Override
					public void onLeftButtonClick() {
						BaseUpdateActivity.this.cancelUpdate();
					}

					@Override
					public void onRightButtonClick() {
						// downloadId is kept so the completion receiver and the cancel button
						// refer to this download.
						downloadId = ApkInstaller
								.download(BaseUpdateActivity.this,
										latestVersion.downloadUrl, getResources()
												.getString(R.string.app_name));
						DownloadUtils.getDownloadProgress(
								BaseUpdateActivity.this, new ProgressHandler(
										BaseUpdateActivity.this), downloadId);
						showDownloadProgressDialog();
					}
				});
	}

	/**
	 * 强制更新弹框，无取消按钮
	 * */
	public void showForceUpdateDialog() {
		DialogHelper.showSingleDialog(this,
				getString(R.string.version_update_title),
				latestVersion.description,
				getString(R.string.version_update_btn_ok),
				new DialogHelper.SingleButtonListener() {
					@Override
					public void onButtonClick() {
						// The flag is cleared before the download starts, so dismissing this
						// dialog to show progress does not close the page. A dismiss without
						// tapping the button finishes the page, or every activity when this is the
						// publish page.
						finishOnDismiss = false;
						downloadId = ApkInstaller
								.download(BaseUpdateActivity.this,
										latestVersion.downloadUrl, getResources()
												.getString(R.string.app_name));
						DownloadUtils.getDownloadProgress(
								BaseUpdateActivity.this, new ProgressHandler(
										BaseUpdateActivity.this), downloadId);
						showDownloadProgressDialog();
					}
				}, new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (finishOnDismiss) {
							if (BaseUpdateActivity.this instanceof PublishActivity) {
								getYYApplication().finishAllActivity();
							} else {
								finish();
							}
						}
					}
				}, false);
	}

	public abstract void cancelUpdate();

	private void showInstallDialog(final File file) {
		DialogHelper.showDoubleButtonDialog(
				BaseUpdateActivity.this,
				getString(R.string.version_update_title),
				latestVersion.description,
				getString(R.string.version_update_btn_cancel),
				getString(R.string.version_install_btn_ok),
				new DialogHelper.DoubleButtonListener() {
					@Override
					public void onLeftButtonClick() {
						// Declining a forced update closes the page, while declining a normal one
						// only closes the dialog.
						if (latestVersion.type == Version.TYPE_FORCE) {
							finish();
						}
					}

					@Override
					public void onRightButtonClick() {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file),
								"application/vnd.android.package-archive");
						// The APK MIME type set above hands the file to the system package
						// installer, started in a new task.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
	}

	private void showDownloadProgressDialog() {
		progressDialog = new Dialog(BaseUpdateActivity.this,
				R.style.no_title_dialog);
		LayoutInflater inflater = LayoutInflater.from(BaseUpdateActivity.this);
		View contentView = inflater.inflate(R.layout.dialog_update_progress,
				null);
		progressBar = (ProgressBar) contentView.findViewById(R.id.progressbar);
		progressPercent = (TextView) contentView
				.findViewById(R.id.progress_percent);
		progressSize = (TextView) contentView.findViewById(R.id.progress_size);
		View twoBtnLayout = contentView.findViewById(R.id.two_btn_layout);
		View singleBtnCancel = contentView.findViewById(R.id.single_btn_cancel);

		// Forced updates, and the publish page when doType is 1, get a single cancel button, which
		// ends the current activity through the application. In every other case there are two
		// buttons: the background button hides the dialog while the download goes on, and the
		// cancel button also stops the download.
		if (latestVersion.type == Version.TYPE_FORCE) {
			twoBtnLayout.setVisibility(View.GONE);
			singleBtnCancel.setVisibility(View.VISIBLE);
		} else if (this instanceof PublishActivity
				&& latestVersion.doType == 1) {
			twoBtnLayout.setVisibility(View.GONE);
			singleBtnCancel.setVisibility(View.VISIBLE);
		} else {
			twoBtnLayout.setVisibility(View.VISIBLE);
			singleBtnCancel.setVisibility(View.GONE);
		}

		contentView.findViewById(R.id.two_btn_background).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						progressDialog.dismiss();
					}
				});

		contentView.findViewById(R.id.two_btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						progressDialog.dismiss();
						ApkInstaller.cancel(downloadId);
					}
				});

		singleBtnCancel.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						progressDialog.dismiss();
						getYYApplication().finishActivity();
					}
				});

		// The width is 85% of the screen's short side, so 1080 px gives 918 px. Back presses and
		// outside taps cannot dismiss the dialog.
		progressDialog.setContentView(contentView, new ViewGroup.LayoutParams(
				YYApplication.getInstance().screenShortSide * 85 / 100,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing id extra reads as 0. Only a successful finish of the download started here
			// triggers the install; other downloads and unsuccessful ones are ignored.
			long receivedId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			if (downloadId == receivedId
					&& DownloadUtils.getDownloadStatus(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
				progressDialog.dismiss();
				// 调用系统页面安装
				ApkInstaller
						.install(BaseUpdateActivity.this, downloadId);
			}
		}
	};

	/**
	 * Holds the activity through a weak reference, so queued progress messages do not keep a
	 * destroyed activity alive. Messages that arrive after it is gone are dropped.
	 */
	static class ProgressHandler extends Handler {
		WeakReference<BaseUpdateActivity> activityRef;

		public ProgressHandler(BaseUpdateActivity activity) {
			activityRef = new WeakReference<BaseUpdateActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseUpdateActivity activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
				// Message code 1 carries the current byte count in arg1 and the total in arg2.
				case 1:
					// 下载进度更新
					int curByte = msg.arg1;
					int totalByte = msg.arg2;
					// 100L makes the product a long, so large files do not overflow int:
					// 30,000,000 times 100 already exceeds the int maximum. Example: 15,728,640 of
					// 31,457,280 bytes gives 50%, and the size text gets 15 and 30 MB by integer
					// division.
					int percent = (int) (curByte * 100L / totalByte);
					activity.progressBar.setProgress(percent);
					activity.progressPercent.setText(percent + "%");
					activity.progressSize.setText(activity.getString(
							R.string.version_update_updating_size,
							curByte / 1024 / 1024,
							totalByte / 1024 / 1024));
					break;
				default:
					super.handleMessage(msg);
					break;
				}
			}
		}
	}

	/**
	 * 根据md5判断安装包是否已经下载过，已下载则提示安装
	 * */
	public boolean showInstallDialogIfDownloaded(String downloadUrl) {
		// fileName keeps the leading slash, so a url ending in /app.apk yields "/app.apk", which
		// is appended directly to the download directory path. latestVersion must already be set
		// before this runs.
		String fileName = downloadUrl.substring(
				downloadUrl.lastIndexOf("/"),
				downloadUrl.length());
		String fileFullPath = DownloadUtils
				.getDownloadPath(BaseUpdateActivity.this)
				+ fileName;
		HttpLogger.logInfo("fileFullPath = " + fileFullPath);
		File file = new File(fileFullPath);
		// The install dialog is offered only if the file exists and its MD5 matches the server's
		// non-empty md5, ignoring case. Otherwise false sends the caller on to the update prompt.
		if (file.exists()
				&& !StringUtils.isEmpty(latestVersion.md5) && latestVersion.md5
					.equalsIgnoreCase(StringUtils
							.getFileMD5(fileFullPath))) {
			showInstallDialog(file);
			return true;
		}
		return false;
	}

	@Override
	protected void onDataReceived(String method, Object result) {
		if (method.equals("http://api.app.example/app/version/getLastestVersion")) {
			// The result is stored here and on the application object, so it is available beyond
			// this screen.
			latestVersion = (Version) result;
			getYYApplication().version = latestVersion;

			if (!(this instanceof PublishActivity)) {// 发布页使用updateActivity只做升级，不使用检查更新功能
				// Versions are compared by name, not by code. For a different version, an already
				// downloaded, verified package is offered first, and only if none exists does the
				// type decide. Normal updates prompt only on manual checks, notice updates always
				// prompt, and forced updates always show the dialog without a cancel option.
				if (versionName.equals(latestVersion.versionName)) {
					if (manualCheck) {
						showLatestVersionDialog();
					}
				} else if (!showInstallDialogIfDownloaded(latestVersion.downloadUrl)) {
					if (latestVersion.type == Version.TYPE_NORMAL) {
						if (manualCheck) {
							showUpdateDialog();
						}
					} else if (latestVersion.type == Version.TYPE_NORMAL_AND_NOTICE) {
						showUpdateDialog();
					} else if (latestVersion.type == Version.TYPE_FORCE) {
						showForceUpdateDialog();
					}
				}
			}
		}
	}
}
