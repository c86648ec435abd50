/*
 * Click listener bound to the login activity that opens the registration screen and asks for its
 * result.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.nordavel.yuenr.account.ui.LoginActivity;
import com.nordavel.yuenr.account.ui.RegisterActivity;

/**
 * 登录页标题栏右侧“注册”按钮：打开注册页，结果以请求码1返回登录页
 */
public class LoginCallback implements View.OnClickListener {

    private final LoginActivity activity;

    public LoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The registration result returns to this activity tagged with request code 1.
        activity.startActivityForResult(new Intent(activity, RegisterActivity.class), 1);
    }
}
