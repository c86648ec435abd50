/*
 * Lets the signed-in user switch between two gender rows and saves each switch at once. Gender is
 * held as display strings from resources. A tap on the unselected row moves the check icon, and
 * submitGender sends 0 or 1 only when the choice differs from the value at opening. On success the
 * user object takes the new gender and the screen closes with RESULT_OK. On a failed reply or an
 * error, the icon goes back to the original.
 */
package com.nordavel.yuenr.account.ui.info;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import unnamed.BaseResponse;
import unnamed.UserApi;
import unnamed.ViewHelper;

public class EditGenderActivity extends BaseHttpActivity implements View.OnClickListener {
    private ImageView maleIcon, femaleIcon;
    private RelativeLayout maleLayout, femaleLayout;
    private User user;
    private String originalGender, selectedGender;
    /**
     * Kept apart from selectedGender so that the reply handler applies exactly the value that was
     * sent.
     */
    private String requestedGender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle(getString(R.string.gender));
        inflateContent(R.layout.activity_edit_gender);

        user = getYYApplication().currentUser;
        // Both start at the user's current gender string, so currentUser must be non-null here.
        selectedGender = originalGender = user.getGenderString(this);

        initViews();
    }

    private void initViews() {
        maleIcon = (ImageView) findViewById(R.id.iv_male);
        femaleIcon = (ImageView) findViewById(R.id.iv_female);

        maleLayout = (RelativeLayout) findViewById(R.id.layout_male);
        femaleLayout = (RelativeLayout) findViewById(R.id.layout_female);

        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);

        showSelectedGender();
    }

    private void showSelectedGender() {
        // Any string other than the male label shows the female icon.
        if (selectedGender.equals(getString(R.string.male))) {
            ViewHelper.showView(maleIcon);
            ViewHelper.hideView(femaleIcon);
        } else {
            ViewHelper.showView(femaleIcon);
            ViewHelper.hideView(maleIcon);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_male:
                // A tap on the row that is already selected does nothing and sends nothing.
                if (selectedGender.equals(getString(R.string.female))) {
                    selectedGender = getString(R.string.male);
                    showSelectedGender();
                    submitGender();
                }
                break;

            case R.id.layout_female:
                if (selectedGender.equals(getString(R.string.male))) {
                    selectedGender = getString(R.string.female);
                    showSelectedGender();
                    submitGender();
                }
                break;
        }
    }

    private void submitGender() {
        if (!selectedGender.equals(originalGender)) {
            // female is sent as 0, male as 1
            int sex = selectedGender.equals(getString(R.string.female)) ? 0 : 1;
            requestedGender = selectedGender;
            execute(UserApi.updateSex(sex), false);
        }
    }

    @Override
    protected void onDataReceived(String url, Object result) {
        if (url.equals("http://api.app.example/app/u/updateSex")) {
            BaseResponse response = (BaseResponse) result;
            if (response.isSuccess()) {
                // Only after the server accepts does the shared user object change.
                user.setGender(requestedGender, this);
                setResult(RESULT_OK);
                finish();
            } else {
                // The server reply was not a success, so the screen shows the gender from when it
                // opened.
                selectedGender = originalGender;
                showSelectedGender();
            }
        }
    }

    @Override
    protected void onErrorResponse(String url, String errorCode, String message) {
        super.onErrorResponse(url, errorCode, message);
        // A rejected update shows the original gender again, so the same tap resends it.
        selectedGender = originalGender;
        showSelectedGender();
    }
}
