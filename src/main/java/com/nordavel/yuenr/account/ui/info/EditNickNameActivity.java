/*
 * Edits the signed-in user's nickname. The text watcher copies the field into nickname, enables
 * Save only for changed non-empty text, shows the clear button, and trims text past 40 formatted
 * units. Save runs validateNickname before sending. On success user.nickname is updated and the
 * screen finishes with RESULT_OK.
 */
package com.nordavel.yuenr.account.ui.info;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import unnamed.BaseResponse;
import unnamed.StringUtils;
import unnamed.TextChangeWatcher;
import unnamed.TextFormatUtils;
import unnamed.ToastHelper;
import unnamed.UserApi;
import unnamed.ViewHelper;

public class EditNickNameActivity extends BaseHttpActivity implements View.OnClickListener, TextChangeWatcher.TextChangeListener {
    private EditText nicknameEdit;
    private RelativeLayout clearLayout;
    private User user;
    private String originalNickname, nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showTitleWithButton(getString(R.string.nickname), getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateNickname()) {
                    loadPage(UserApi.updateNickName(nickname), R.string.processing);
                }
            }
        });

        inflateContent(R.layout.activity_edit_nickname);
        readOriginalNickname();
        initViews();
    }

    private void readOriginalNickname() {
        user = getYYApplication().currentUser;
        // Without a signed-in user, originalNickname stays null, so any non-empty text counts as
        // changed.
        if (user != null) {
            originalNickname = user.nickname;
        }
    }

    private void initViews() {
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        clearLayout = (RelativeLayout) findViewById(R.id.layout_right);
        // The watcher is attached before the original nickname is set, so that text also passes
        // through onAfterTextChanged.
        nicknameEdit.addTextChangedListener(new TextChangeWatcher(R.id.et_nickname, this));

        if (!StringUtils.isEmpty(originalNickname)) {
            nicknameEdit.setText(originalNickname);
            nicknameEdit.setSelection(nicknameEdit.getText().length());
        }

        clearLayout.setOnClickListener(this);
    }

    /**
     * Two rules are checked in order. The formatted length must be at least 4, or the user sees
     * bad_name_length. Then each character must be Chinese, a letter, a digit, "_" or "-", so a
     * long-enough name containing a space stops at the space with bad_nick_name.
     */
    private boolean validateNickname() {
        boolean isOK = false;

        char[] chars = nickname.toCharArray();
        if (TextFormatUtils.getFormatedLength(chars) >= 4) {
            for (char aChar : chars) {
                String s = Character.toString(aChar);
                if (!(TextFormatUtils.isChinese(s) || TextFormatUtils.isLetter(s) || TextFormatUtils.isNumeric(s) || s.equals("_") || s.equals("-"))) {
                    ToastHelper.showToast(R.string.bad_nick_name);
                    return isOK;
                }
            }
        } else {
            ToastHelper.showToast(R.string.bad_name_length);
            return isOK;
        }

        isOK = true;
        return isOK;
    }

    @Override
    protected void onDataReceived(String url, Object result) {
        if (url.equals("http://api.app.example/app/u/updateNickname")) {
            BaseResponse response = (BaseResponse) result;
            if (response.isSuccess()) {
                // The local user object changes only after the server accepts the name.
                user.nickname = nickname;
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onAfterTextChanged(int id, String text) {
        switch (id) {
            case R.id.et_nickname:
                nickname = text;
                // Save stays off for text equal to the original or for empty text.
                if (nickname.equals(originalNickname) || StringUtils.isEmpty(nickname)) {
                    setRightButtonEnabled(false);
                } else {
                    setRightButtonEnabled(true);
                }

                // The clear button is shown only when there is text to clear.
                if (StringUtils.isEmpty(nickname)) {
                    ViewHelper.hideView(clearLayout);
                } else {
                    ViewHelper.showView(clearLayout);
                }

                // Past 40 units, the character just before the cursor is removed and the cursor
                // moves back one. For example, with the cursor at 10, the character at index 9
                // goes and the cursor lands at 9. An out-of-range cursor is treated as the end of
                // the text.
                if (TextFormatUtils.getFormatedLength(nickname) > 40) {
                    int end = nicknameEdit.getSelectionEnd();
                    if (end <= 0 || end > nickname.length()) {
                        end = nickname.length();
                    }
                    nickname = nickname.substring(0, end - 1) + nickname.substring(end);

                    nicknameEdit.setText(nickname);
                    // Math.min keeps the new selection inside the text that was actually set.
                    nicknameEdit.setSelection(Math.min(end - 1, nicknameEdit.getText().length()));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the field runs the watcher, which disables Save and hides this button.
            case R.id.layout_right:
                nicknameEdit.setText("");
                nicknameEdit.requestFocus();
                break;
        }
    }
}
