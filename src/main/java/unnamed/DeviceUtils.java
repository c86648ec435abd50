/*
 * Static helpers for screen size, external storage state and free space, and hiding the soft
 * keyboard.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 屏幕、存储卡和软键盘工具类
 */
public class DeviceUtils {

    /** 存储卡至少剩余10M */
    private static final long MIN_FREE_BYTES = 10 * 1024 * 1024;

    public static int getScreenWidth(Context context) {
        // Reads the current display metrics, so the width and height follow the current
        // orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isSdCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdCardSpaceEnough() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // More than 10 MB must be free; exactly 10 MB counts as not enough.
        return stat.getAvailableBytes() > MIN_FREE_BYTES;
    }

    public static void hideSoftInput(Activity activity) {
        // Without a focused view there is no window token to use, so nothing happens.
        View view = activity.getCurrentFocus();
        if (view != null)
            hideSoftInput(activity, view);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard unconditionally; the view only supplies its window token.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
