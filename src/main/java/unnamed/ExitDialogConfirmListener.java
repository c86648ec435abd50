/*
 * Finishes the given activity when the exit dialog is confirmed; the cancel button does nothing,
 * leaving the page open.
 */
package unnamed;

import android.app.Activity;

/**
 * 退出编辑的确认框：左键（确认）关闭页面，右键（取消）留下
 */
public class ExitDialogConfirmListener implements DialogHelper.DoubleButtonListener {
    /**
     * Held so that the confirm callback can finish this page.
     */
    private final Activity activity;

    public ExitDialogConfirmListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftButtonClick() {
        activity.finish();
    }

    @Override
    public void onRightButtonClick() {
    }
}
