/*
 * Publishes a new requirement into the category passed in the intent, using the shared form.
 * Submitting sends the category id, the cached form values and the image files. A successful add
 * response finishes the screen with RESULT_OK.
 */
package com.nordavel.yuenr.account.ui.requirement;

import android.os.Bundle;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.model.Category;

import unnamed.BaseResponse;
import unnamed.RequirementApi;
import unnamed.ResponseData;

public class PublishRequirementActivity extends BasePublishRequirementActivity {
    private Category category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = (Category) getIntent().getSerializableExtra("category");
        showConfirmDialog(getString(R.string.publish_requirement_to_category, category.name));
        // Submit stays disabled until isFormFilled finds every required field filled.
        setRightButtonEnabled(false);
    }

    @Override
    public void submitRequirement() {
        // Uses the fields cached by the last isFormFilled call, so they reflect the form as last
        // checked.
        ResponseData responseData = RequirementApi.publishRequirement(category.id, title, price, content, selectedTime, getImageFiles());
        loadPage(responseData, R.string.handling);
    }

    @Override
    protected void onDataReceived(String actionName, Object result) {
        super.onDataReceived(actionName, result);
        // On failure the screen stays open with the form intact.
        if (actionName.equals("http://203.0.113.10/yuenr/requirement/add")) {
            if (((BaseResponse) result).isSuccess()) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
