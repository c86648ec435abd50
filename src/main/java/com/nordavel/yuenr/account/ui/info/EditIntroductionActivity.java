/*
 * Edits the user's free-text introduction on the reply screen from BaseReplyActivity. The original
 * description is read before super.onCreate runs, and the text watcher keeps replyText in step
 * with the field and sets whether Save is enabled. Save sends replyText. On success the text is
 * copied into user.description and the screen finishes with RESULT_OK.
 */
package com.nordavel.yuenr.account.ui.info;

import android.os.Bundle;
import android.view.View;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.order.ui.BaseReplyActivity;

import unnamed.BaseResponse;
import unnamed.StringUtils;
import unnamed.TextChangeWatcher;
import unnamed.UserApi;

public class EditIntroductionActivity extends BaseReplyActivity implements TextChangeWatcher.TextChangeListener {
    private String originalDescription;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        user = getYYApplication().currentUser;
        if (user != null) {
            originalDescription = user.description;
        }

        super.onCreate(savedInstanceState);

        // Added after super.onCreate, where replyEdit is used, and before initData, so the
        // prefilled text also goes through the watcher.
        replyEdit.addTextChangedListener(new TextChangeWatcher(R.id.et_reply, this));
        initData();
    }

    public void initData() {
        // An empty or missing description leaves the field to the hint from getHintText.
        if (!StringUtils.isEmpty(originalDescription)) {
            replyEdit.setText(originalDescription);
            replyEdit.setSelection(originalDescription.length());
        }
    }

    @Override
    protected void onDataReceived(String url, Object result) {
        if (url.equals("http://api.app.example/app/u/updateDescription")) {
            BaseResponse response = (BaseResponse) result;
            if (response.isSuccess()) {
                // The shared user object is updated only after the server accepts, using the same
                // replyText field that Save sent.
                user.description = replyText;
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onAfterTextChanged(int id, String text) {
        switch (id) {
            case R.id.et_reply:
                replyText = text;
                // Save is disabled while the text equals the original. Empty text disables it only
                // when the selection end is not 0.
                if (replyText.equals(originalDescription) || (text != null && StringUtils.isEmpty(text) && replyEdit.getSelectionEnd() != 0)) {
                    setRightButtonEnabled(false);
                } else {
                    setRightButtonEnabled(true);
                }
                break;
        }
    }

    @Override
    protected void beforeContentView() {
        showTitleWithButton(getString(R.string.introducation), getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage(UserApi.updateDescription(replyText), R.string.processing);
            }
        });
    }

    @Override
    protected String getHintText() {
        return getString(R.string.input_intro);
    }

    @Override
    protected int getMaxLength() {
        return -1;
    }
}
