/*
 * Lets the user set or change a six-digit payment password after confirming a verification code
 * sent for their phone. The integer extra "action" read at start picks the title, the button text
 * and the success toast: 1 means set, and any other value means change. Text and grid listeners
 * copy what is typed into verifyCode and payPassword, and the confirm click checks both before
 * sending them together in one update request. When onDataReceived sees a successful reply for
 * that request, it returns RESULT_OK to the caller and closes.
 */
package com.nordavel.yuenr.account.ui.info;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordavel.lib.view.gridpassword.GridPasswordView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.ui.BaseVerifyCodeActivity;

import unnamed.StringUtils;
import unnamed.TextChangeWatcher;
import unnamed.ToastHelper;
import unnamed.UserApi;
import unnamed.BaseResponse;

public class PayPasswordSettingActivity extends BaseVerifyCodeActivity implements View.OnClickListener,
        TextChangeWatcher.TextChangeListener, GridPasswordView.OnPasswordChangedListener {

    /**
     * Last text from the code field, copied by onAfterTextChanged; it stays null until the field
     * first changes, which is why onClick tests it for emptiness before validateInput reads its
     * length.
     */
    private String verifyCode;
    /**
     * Latest digits from the grid password view, set by onChanged; null until the first keystroke
     * in the grid.
     */
    private String payPassword;

    private TextView phoneText;
    private EditText verifyCodeEdit;
    private RelativeLayout clearLayout;
    private Button confirmButton;
    private Button verifyCodeButton;

    private GridPasswordView passwordView;

    /**
     * Read from the intent; 1 selects the set wording, and anything else, including the default -1
     * when the extra is missing, selects the change wording.
     */
    private int action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        action = getIntent().getIntExtra("action", -1);

        if (action == 1) {
            showPlainTitle(getString(R.string.set_pay_password));
        } else {
            showPlainTitle(getString(R.string.change_pay_password));
        }
        inflateContent(R.layout.activity_pay_password);

        initViews();
    }

    private void initViews() {
        phoneText = (TextView) findViewById(R.id.tv_phone);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        verifyCodeEdit = (EditText) findViewById(R.id.et_verify_code);
        clearLayout = (RelativeLayout) findViewById(R.id.layout_right_verify_code);
        verifyCodeButton = (Button) findViewById(R.id.btn_verify_code);
        passwordView = (GridPasswordView) findViewById(R.id.pswView);

        // With no current user, the phone text is built from an empty string instead of a mobile
        // number.
        String phone = getYYApplication().currentUser == null ? ""
                : getYYApplication().currentUser.mobile;
        phone = StringUtils.hidePhoneNumebrForverseas(phone);
        phoneText.setText(getString(R.string.bind_phone, phone));

        if (action == 1) {
            confirmButton.setText(getString(R.string.confirm_setting));
        } else {
            confirmButton.setText(getString(R.string.confirm_modify));
        }

        // The watcher is tagged with the field's id so onAfterTextChanged can tell which field
        // fired.
        verifyCodeEdit.addTextChangedListener(new TextChangeWatcher(R.id.et_verify_code, this));

        confirmButton.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        verifyCodeButton.setOnClickListener(this);
        passwordView.setOnPasswordChangedListener(this);
    }

    /**
     * Requires exactly six characters in both values, so a five-character code such as 12345 gets
     * the verify-code toast and nothing is sent; onClick calls it only after ruling out null or
     * empty values.
     */
    private boolean validateInput() {
        if (verifyCode.length() != 6) {
            ToastHelper.showToast(R.string.toast_wrong_verify_code);
            return false;
        }
        if (StringUtils.isEmpty(payPassword) || payPassword.length() != 6) {
            ToastHelper.showToast(R.string.toast_wrong_pay_password);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_confirm:
            // Empty checks run first so an untouched field gets a named empty-field message rather
            // than the length message, and so validateInput never sees a null code.
            if (StringUtils.isEmpty(verifyCode)) {
                ToastHelper
                        .showToast(getString(R.string.toast_for_empty_info,
                                getString(R.string.identify_code)));
            } else if (StringUtils.isEmpty(payPassword)) {
                ToastHelper
                        .showToast(getString(R.string.toast_for_empty_info,
                                getString(R.string.pay_password)));
            } else if (validateInput()) {
                // The request carries both values, and its reply comes back through onDataReceived
                // keyed by the update URL.
                loadPage(UserApi.updatePayPassword(payPassword, verifyCode),
                        R.string.processing);
            }

            break;
        case R.id.layout_right_verify_code:
            verifyCodeEdit.setText("");
            verifyCodeEdit.requestFocus();
            break;
        case R.id.btn_verify_code:
            // Delegates the code request to the inherited requestVerifyCode, passing the code
            // field and this button.
            this.requestVerifyCode(verifyCodeEdit, null, verifyCodeButton,
                    2, null, 0);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCountryCodeChanged(int position) {

    }

    @Override
    protected void onDataReceived(String url, Object data) {
        super.onDataReceived(url, data);
        // Only a success reply for the update request closes the screen; this method does nothing
        // else for a reply that is not a success.
        if (url.equals("http://api.app.example/app/u/updatePayPassword")) {
            if (((BaseResponse) data).isSuccess()) {
                if (action == 1) {
                    ToastHelper.showToast(R.string.setting_success);
                } else {
                    ToastHelper.showToast(R.string.setting_change_success);
                }
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onAfterTextChanged(int id, String text) {
        switch (id) {
        case R.id.et_verify_code:
            verifyCode = text;
            // The clear button shows only while the code field has text.
            clearLayout.setVisibility(StringUtils.isEmpty(verifyCode) ? View.INVISIBLE
                    : View.VISIBLE);
            break;
        default:
            break;
        }
    }

    @Override
    public void onChanged(String psw) {
        // Called as the grid changes, so payPassword can hold fewer than six digits, which
        // validateInput then rejects.
        payPassword = psw;
    }

    @Override
    public void onMaxLength(String psw) {

    }
}
