package unnamed;

import android.app.Activity;

/** The leave-the-form dialog: the left button keeps editing, the right one leaves. */
public class PublishExitDialogListener implements DialogHelper.DoubleButtonListener {

    private final Activity activity;

    public PublishExitDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftButtonClick() {
    }

    @Override
    public void onRightButtonClick() {
        activity.finish();
    }
}
