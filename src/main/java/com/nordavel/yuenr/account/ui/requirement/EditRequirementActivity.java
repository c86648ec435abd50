/*
 * Edits an existing requirement passed in the intent, prefilling the shared form from it, images
 * included. Submitting sends an update with the category, the form values, the new image files,
 * the requirement id and the ids of removed original images. The reset row becomes a delete action
 * behind a confirm dialog. A successful update or delete finishes with RESULT_OK and an
 * operate_type of 2 or 1, which the list screen uses to refresh the list or drop the row.
 */
package com.nordavel.yuenr.account.ui.requirement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Image;
import com.nordavel.yuenr.account.model.Requirement;

import java.util.HashSet;
import java.util.Set;

import unnamed.DeleteRequirementDialogListener;
import unnamed.DialogHelper;
import unnamed.BaseResponse;
import unnamed.RequirementApi;
import unnamed.ResponseData;

public class EditRequirementActivity extends BasePublishRequirementActivity {

    private Requirement requirement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requirement = (Requirement) getIntent().getSerializableExtra("requirement");
        // Runs after super.onCreate, so the form views are already bound when they are filled.
        showConfirmDialog(getString(R.string.publish_to_category, requirement.mCategory.name));
        fillRequirementViews();
    }

    private void fillRequirementViews() {
        titleEdit.setText(requirement.name);
        titleEdit.setSelection(titleEdit.getText().length());
        // Concatenating with "" turns the numeric price into text.
        priceEdit.setText("" + requirement.price);
        priceEdit.setSelection(priceEdit.getText().length());
        descriptionEdit.setText(requirement.description);
        descriptionEdit.setSelection(descriptionEdit.getText().length());
        timeText.setText(requirement.deadLine);
        // Setting selectedTime lets isFormFilled count the deadline. The picker indices stay -1,
        // so it opens without a preset.
        selectedTime = requirement.deadLine;

        // Each original image is added one at a time to the image area.
        if (!requirement.imageList.isEmpty()) {
            for (int i = 0; i < requirement.imageList.size(); i++) {
                addImage(requirement.imageList.get(i));
            }
        }
        // Enables submit when the existing data already fills every required field.
        setRightButtonEnabled(isFormFilled());
    }

    @Override
    public void submitRequirement() {
        // Ids of the original images the user has removed
        Set<Long> set = new HashSet<>();
        for (Image image : requirement.imageList) {
            // contains relies on Image.equals, so an original image counts as kept only if an
            // equal object is still selected.
            if (!selectedImages.contains(image)) {
                set.add(image.id);
            }
        }

        ResponseData responseData = RequirementApi.updateRequirement(requirement.mCategory.id, title, price, content, selectedTime, getImageFiles(), requirement.id, set);
        loadPage(responseData, R.string.handling);
    }

    @Override
    public void onClick(View v) {
        // Keeps the base class's time-picker handling.
        super.onClick(v);
        if (v.getId() == R.id.tv_publish_reset) {
            DialogHelper.showDoubleButtonDialog(this, getString(R.string.requirement_delete), getString(R.string.cancel),
                    getString(R.string.delete), new DeleteRequirementDialogListener(this));
        }
    }

    @Override
    protected void onDataReceived(String actionName, Object result) {
        super.onDataReceived(actionName, result);
        if (actionName.equals("http://203.0.113.10/yuenr/requirement/update")) {
            // An unsuccessful response leaves the screen open.
            if (((BaseResponse) result).isSuccess()) {
                Intent data = new Intent();
                data.putExtra("operate_type", 2);
                setResult(RESULT_OK, data);
                finish();
            }
        } else if (actionName.equals("http://203.0.113.10/yuenr/requirement/delete")) {
            if (((BaseResponse) result).isSuccess()) {
                Intent data = new Intent();
                data.putExtra("operate_type", 1);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    public static Requirement getRequirement(EditRequirementActivity activity) {
        return activity.requirement;
    }

    public static void sendRequest(EditRequirementActivity activity, ResponseData responseData, int tips) {
        activity.loadPage(responseData, tips);
    }
}
