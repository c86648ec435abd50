/*
 * Finishes the held activity whenever the dialog it listens to is cancelled, so cancelling the
 * dialog also leaves the screen.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 取消"正在定位"对话框即关闭界面
 */
public class CancelDialogListener implements DialogInterface.OnCancelListener {
    private final Activity activity;

    public CancelDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
