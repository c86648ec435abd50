/*
 * Downloads and installs an APK through a download whose id is persisted in DownloadPrefs, so a
 * later call can reuse it. download() checks the stored id first. If that download has succeeded,
 * it opens the archive, compares its versionCode with the installed app's, and either launches the
 * installer or cancels the download. In every other case it starts a fresh download, stores the
 * new id, and returns it. install() skips the version check and opens the installer for a given
 * id.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class ApkInstaller {

    public static long download(Context context, String url, String filename) {
        long downloadId;
        DownloadPrefs prefs = new DownloadPrefs(context);
        downloadId = prefs.getAppDownloadId();
        // A stored id of -1 means no earlier download is recorded.
        if (downloadId != -1) {
            int status = DownloadUtils.getDownloadStatus(downloadId);
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                Uri uri = DownloadUtils.getDownloadUri(downloadId);
                // A successful download with no resolvable uri falls through with no action, and
                // the old id is returned.
                if (uri != null) {
                    // The archive is read from the uri's path. If it cannot be parsed, info is
                    // null and isNewerVersion returns false, which leads to cancellation.
                    PackageInfo info = getArchiveInfo(context, uri.getPath());
                    if (isNewerVersion(context, info)) {
                        startInstall(context, uri);
                    } else {
                        DownloadUtils.cancelDownload(downloadId);
                    }
                }
            } else {
                // Any status other than successful, such as still running or failed, starts a new
                // download and overwrites the stored id.
                downloadId = DownloadUtils.startDownload(url, filename, "下载完成后点击安装");
                prefs.setAppDownloadId(downloadId);
            }
        } else {
            downloadId = DownloadUtils.startDownload(url, filename, "下载完成后点击安装");
            prefs.setAppDownloadId(downloadId);
        }
        return downloadId;
    }

    public static void cancel(long downloadId) {
        DownloadUtils.cancelDownload(downloadId);
    }

    public static void install(Context context, long downloadId) {
        Uri uri = DownloadUtils.getDownloadUri(downloadId);
        HttpLogger.i("uri = " + uri);
        startInstall(context, uri);
    }

    private static void startInstall(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The flag is needed because the context may not be an Activity, and starting an activity
        // from a non-activity context without it throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static PackageInfo getArchiveInfo(Context context, String archiveFilePath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            HttpLogger.i("packageName = " + info.packageName);
            HttpLogger.i("versionName = " + info.versionName);
            HttpLogger.i("versionCode = " + info.versionCode);
        }
        return info;
    }

    private static boolean isNewerVersion(Context context, PackageInfo apkInfo) {
        if (apkInfo != null) {
            String packageName = context.getPackageName();
            // An archive for a different package is never treated as newer.
            if (apkInfo.packageName.equals(packageName)) {
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                    // The check is strictly greater: archive 12 against installed 11 is newer,
                    // while 11 against 11 is not, so equal versions are cancelled.
                    if (apkInfo.versionCode > info.versionCode) {
                        return true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
