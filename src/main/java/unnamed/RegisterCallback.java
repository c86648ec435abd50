/*
 * Title-bar button of registration: calls triggerRegisterCheck with the stored activity.
 */
package unnamed;

import android.view.View;

import com.nordavel.yuenr.account.ui.RegisterActivity;

/**
 * 注册页标题栏右侧按钮：检查输入并提交注册检查
 */
public class RegisterCallback implements View.OnClickListener {

    private final RegisterActivity activity;

    public RegisterCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RegisterActivity.triggerRegisterCheck(activity);
    }
}
