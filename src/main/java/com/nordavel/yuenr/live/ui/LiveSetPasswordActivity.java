/*
 * Lets the user enter or view the entry password of a live room and returns it to the caller.
 * startPsdActivity packs the options into intent extras, and onCreate reads them before initViews,
 * so the prefilled password and the isChange flag are known when the password grid is set up.
 * Typing updates the shared password field and hides one underline view per entered character. The
 * right title button runs savePassword, which rejects empty or short input and otherwise returns
 * the password with the private flag set to true under RESULT_OK.
 */
package com.nordavel.yuenr.live.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordavel.lib.view.gridpassword.GridPasswordShowView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import unnamed.StringUtils;
import unnamed.ToastHelper;

/**
 * 设置直播间进入密码
 */
public class LiveSetPasswordActivity extends BaseViewActivity implements View.OnClickListener {

    /**
     * Read from the extra_is_edit extra, defaulting to true when the extra is absent.
     */
    private boolean isEdit;
    /**
     * When false, which is the default, the password grid is made read-only and only displays the
     * password it was given.
     */
    private boolean isChange;
    /**
     * Current grid content: prefilled from the launch extras, overwritten by every grid callback,
     * then validated and returned by savePassword.
     */
    private String password;
    /**
     * Displays the password and reports each edit through the listener registered in initViews.
     */
    private GridPasswordShowView passwordView;
    /**
     * The six underline views sit under the six grid cells. They are assigned only after the
     * change listener is registered, so the prefill at the end of initViews runs once all of them
     * exist.
     */
    private View viewLine1;
    private View viewLine2;
    private View viewLine3;
    private View viewLine4;
    private View viewLine5;
    private View viewLine6;
    /**
     * Read from the launch extras, but a successful save always returns true regardless of this
     * value.
     */
    private boolean isPrivate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_set_live_password);
        // Extras must be read before initViews, because initViews uses password and isChange to
        // prefill the grid and to lock it.
        readIntentExtras();
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        findViewById(R.id.tv_right).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_right).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_back).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.password_live));
        passwordView = (GridPasswordShowView) findViewById(R.id.pswView);
        // Both callbacks keep password in step with the grid, so savePassword always validates
        // what is currently shown.
        passwordView.setOnPasswordChangedListener(new GridPasswordShowView.OnPasswordChangedListener() {
            @Override
            public void onMaxLength(String psw) {
                password = psw;
            }

            @Override
            public void onChanged(String psw) {
                password = psw;
                switch (psw.length()) {
                    case 0:
                        viewLine1.setVisibility(View.VISIBLE);
                        viewLine2.setVisibility(View.VISIBLE);
                        viewLine3.setVisibility(View.VISIBLE);
                        viewLine4.setVisibility(View.VISIBLE);
                        viewLine5.setVisibility(View.VISIBLE);
                        viewLine6.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        viewLine1.setVisibility(View.INVISIBLE);
                        viewLine2.setVisibility(View.VISIBLE);
                        viewLine3.setVisibility(View.VISIBLE);
                        viewLine4.setVisibility(View.VISIBLE);
                        viewLine5.setVisibility(View.VISIBLE);
                        viewLine6.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        viewLine1.setVisibility(View.INVISIBLE);
                        viewLine2.setVisibility(View.INVISIBLE);
                        viewLine3.setVisibility(View.VISIBLE);
                        viewLine4.setVisibility(View.VISIBLE);
                        viewLine5.setVisibility(View.VISIBLE);
                        viewLine6.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        viewLine1.setVisibility(View.INVISIBLE);
                        viewLine2.setVisibility(View.INVISIBLE);
                        viewLine3.setVisibility(View.INVISIBLE);
                        viewLine4.setVisibility(View.VISIBLE);
                        viewLine5.setVisibility(View.VISIBLE);
                        viewLine6.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        viewLine1.setVisibility(View.INVISIBLE);
                        viewLine2.setVisibility(View.INVISIBLE);
                        viewLine3.setVisibility(View.INVISIBLE);
                        viewLine4.setVisibility(View.INVISIBLE);
                        viewLine5.setVisibility(View.VISIBLE);
                        viewLine6.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        viewLine1.setVisibility(View.INVISIBLE);
                        viewLine2.setVisibility(View.INVISIBLE);
                        viewLine3.setVisibility(View.INVISIBLE);
                        viewLine4.setVisibility(View.INVISIBLE);
                        viewLine5.setVisibility(View.INVISIBLE);
                        viewLine6.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        viewLine1.setVisibility(View.INVISIBLE);
                        viewLine2.setVisibility(View.INVISIBLE);
                        viewLine3.setVisibility(View.INVISIBLE);
                        viewLine4.setVisibility(View.INVISIBLE);
                        viewLine5.setVisibility(View.INVISIBLE);
                        viewLine6.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        });
        passwordView.setPasswordVisibility(true);
        viewLine1 = findViewById(R.id.view_line1);
        viewLine2 = findViewById(R.id.view_line2);
        viewLine3 = findViewById(R.id.view_line3);
        viewLine4 = findViewById(R.id.view_line4);
        viewLine5 = findViewById(R.id.view_line5);
        viewLine6 = findViewById(R.id.view_line6);
        // Prefills only when the caller passed a non-empty password. By this point the underline
        // views are assigned, so a change callback from setPassword can update them.
        if (!StringUtils.isEmpty(password)) {
            passwordView.setPassword(password);
        }
        // Without isChange the grid is fully read-only: it is disabled, not focusable, and its
        // touch listener is removed.
        if (!isChange) {
            passwordView.setEnabled(false);
            passwordView.setFocusable(false);
            passwordView.setOnTouchListener(null);
        } else {
            passwordView.setFocusable(true);
        }
    }

    /**
     * 启动设置密码页面
     *
     * @param activity  上下文
     * @param isEdit    是否修改
     * @param psw       密码
     * @param isPrivate 是否私密
     * @param isChange  是否可以改变密码
     */
    public static void startPsdActivity(Activity activity, boolean isEdit, String psw, boolean isPrivate, boolean isChange, int requestCode) {
        // These extra keys must match the ones read in readIntentExtras.
        Intent intent = new Intent(activity, LiveSetPasswordActivity.class);
        intent.putExtra("extra_is_edit", isEdit);
        intent.putExtra("live_password", psw);
        intent.putExtra("live_is_private", isPrivate);
        intent.putExtra("live_is_change", isChange);
        // The caller receives live_password and live_is_private in onActivityResult with this
        // requestCode, and only on RESULT_OK.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 读取启动参数
     */
    private void readIntentExtras() {
        // Missing extras fall back to isEdit true, a null password, isPrivate false and isChange
        // false, so a bare launch shows an empty grid that cannot be edited.
        isEdit = getIntent().getBooleanExtra("extra_is_edit", true);
        password = getIntent().getStringExtra("live_password");
        isPrivate = getIntent().getBooleanExtra("live_is_private", false);
        isChange = getIntent().getBooleanExtra("live_is_change", false);
    }

    /**
     * Validates in order: an empty password shows the empty-info toast, fewer than six characters
     * (for example "1234") shows live_password_input, and only a password of six or more
     * characters closes the screen with RESULT_OK.
     */
    private void savePassword() {
        if (StringUtils.isEmpty(password)) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_info, getString(R.string.password)));
        } else if (password.length() < 6) {
            ToastHelper.showToast(getString(R.string.live_password_input));
        } else {
            // Saving a password always marks the room private, whatever isPrivate was at launch.
            isPrivate = true;
            Intent intent = new Intent();
            intent.putExtra("live_password", password);
            intent.putExtra("live_is_private", isPrivate);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Back finishes without setResult, so the caller gets the default cancelled result and no
        // password.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                savePassword();
                break;
        }
    }
}
