/*
 * Already-registered dialog: the left button does nothing, and the right one closes registration
 * and returns the entered mobile number.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.nordavel.yuenr.account.ui.RegisterActivity;

/**
 * “手机号已注册”对话框：去登录时关闭注册页，把手机号带回登录页
 */
public class RegisterDialogListener implements DialogHelper.DoubleButtonListener {

    private final RegisterActivity activity;

    public RegisterDialogListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftButtonClick() {
    }

    @Override
    public void onRightButtonClick() {
        // The result is RESULT_CANCELED, not OK, yet the mobile extra still goes back to the
        // caller.
        activity.setResult(Activity.RESULT_CANCELED,
                new Intent().putExtra("mobile", RegisterActivity.getMobile(activity)));
        activity.finish();
    }
}
