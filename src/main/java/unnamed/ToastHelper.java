/*
 * Shows short toasts through one shared Toast that the first caller creates from the application
 * context and every later call reuses, replacing its text, so a new message takes over the one on
 * screen instead of queueing behind it. The center and EditText variants set gravity on that
 * shared object, and the plain variant never resets it, so later plain toasts keep the last
 * placement set.
 */
package unnamed;

import android.graphics.Rect;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import com.nordavel.yuenr.YYApplication;

public class ToastHelper {
    /**
     * Created on first use by whichever method runs first; its duration is set only at that point.
     */
    private static Toast toast;

    public static void showToast(int resId, Object... formatArgs) {
        // formatArgs fill the format placeholders of the string resource.
        showToast(YYApplication.getInstance().getString(resId, formatArgs));
    }

    public static void showToast(int resId) {
        showToast(YYApplication.getInstance().getString(resId));
    }

    public static void showToast(String text) {
        showToastInternal(text, Toast.LENGTH_SHORT);
    }

    private static void showToastInternal(String text, int duration) {
        if (toast == null) {
            toast = Toast.makeText(YYApplication.getInstance(), text, duration);
            toast.setDuration(duration);
        }
        // Text is set on every call because makeText's text only applies when the toast is first
        // created.
        toast.setText(text);
        toast.show();
    }

    public static void showToastInCenter(String text) {
        if (toast == null) {
            toast = Toast.makeText(YYApplication.getInstance(), text, Toast.LENGTH_SHORT);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.setText(text);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * show hint text horizontally centered, offset from the top by the bottom edge of the EditText
     *
     * @param editText the view whose visible bottom edge sets the vertical offset
     * @param text     the text to show
     */

    public static void showEditTextToast(final EditText editText, String text) {
        if (toast == null) {
            toast = Toast.makeText(YYApplication.getInstance(), text, Toast.LENGTH_SHORT);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.setText(text);
        final Rect rect = new Rect();
        editText.getGlobalVisibleRect(rect);
        // rect.bottom is the field's visible bottom edge in screen coordinates; used as the offset
        // from the top, it places the toast just below the field.
        toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, rect.bottom);
        toast.show();
    }
}
