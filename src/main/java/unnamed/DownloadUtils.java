/*
 * Starts, cancels and tracks downloads through the platform DownloadManager, saving each file in
 * the app's external Download directory, the same directory that getDownloadPath reports.
 * startDownload returns the id that the other methods take. The private query reads one download's
 * row as {bytes so far, total bytes, status}, with {0, 0, -1} when no row is found.
 * getDownloadStatus and the progress observer both read that array. getDownloadProgress watches
 * the provider until the download succeeds, fails or disappears, posting progress to a Handler.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.nordavel.yuenr.YYApplication;

import java.io.File;

/**
 * 系统DownloadManager下载：文件存于应用外部存储的Download目录
 */
public class DownloadUtils {

    /**
     * Fetches the service through the application instance, so none of these helpers need a
     * caller's Context to reach the manager.
     */
    private static DownloadManager getManager() {
        return (DownloadManager) YYApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static String getDownloadPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when external storage is unavailable, so callers get an
        // empty string instead of a path.
        return dir == null ? "" : dir.getPath();
    }

    public static long startDownload(String url, String title, String description) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(description);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(YYApplication.getInstance(), Environment.DIRECTORY_DOWNLOADS,
                url.substring(url.lastIndexOf("/") + 1));
        // The returned id is the key that cancelDownload, getDownloadStatus, getDownloadUri and
        // getDownloadProgress expect.
        return getManager().enqueue(request);
    }

    public static void cancelDownload(long downloadId) {
        getManager().remove(downloadId);
    }

    /**
     * 下载状态，查不到时为-1
     */
    public static int getDownloadStatus(long downloadId) {
        int[] bytesAndStatus = query(downloadId);
        return bytesAndStatus[2];
    }

    public static Uri getDownloadUri(long downloadId) {
        // The manager gives a uri only for a download that has finished successfully; otherwise
        // the platform returns null.
        return getManager().getUriForDownloadedFile(downloadId);
    }

    /**
     * 下载进度变化时向handler发送 what=1, arg1=已下载字节, arg2=总字节；结束后停止
     */
    public static void getDownloadProgress(final Context context, final Handler handler, final long downloadId) {
        // Any change under the app's downloads uri fires onChange, including changes to other
        // downloads, so each callback re-reads this id. The callbacks run on the handler's thread.
        context.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true,
                new ContentObserver(handler) {
                    @Override
                    public void onChange(boolean selfChange) {
                        int[] bytesAndStatus = query(downloadId);
                        // The total size stays non-positive until the server reports it, so no
                        // message is sent yet. Example: 512 of 2048 bytes gives what=1, arg1=512,
                        // arg2=2048.
                        if (bytesAndStatus[1] > 0)
                            handler.obtainMessage(1, bytesAndStatus[0], bytesAndStatus[1]).sendToTarget();
                        // Status -1 means the row is gone, as after cancelDownload. Pending,
                        // running and paused downloads keep the observer registered.
                        if (bytesAndStatus[2] == DownloadManager.STATUS_SUCCESSFUL
                                || bytesAndStatus[2] == DownloadManager.STATUS_FAILED
                                || bytesAndStatus[2] == -1)
                            context.getContentResolver().unregisterContentObserver(this);
                    }
                });
    }

    /**
     * {已下载字节, 总字节, 状态}
     */
    private static int[] query(long downloadId) {
        int[] result = {0, 0, -1};
        // Filtering by id yields at most one row.
        Cursor cursor = getManager().query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null)
            return result;
        try {
            // An empty cursor, for an unknown or removed id, leaves the defaults, so the status
            // reads -1.
            if (cursor.moveToFirst()) {
                result[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                result[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                result[2] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            // Closed in finally so the cursor is released even if a column lookup throws.
            cursor.close();
        }
        return result;
    }
}
