/*
 * Base activity for an identity form with an identity type, real name, ID number, an optional
 * description and pictures. Subclasses must call findIdentityViews after their layout is in place,
 * because it looks up every view and attaches the listeners. Text watchers copy each field into
 * the public strings, trim over-long input and then call refreshAfterInput. That method dispatches
 * on the subclass's getInputChangeAction: 0 does nothing, 1 calls onInputChanged, and 2 enables
 * the right button from isFormComplete. Picking a type in SelectIdentityTypeActivity (request code
 * 1) changes which sections are visible and the length limits.
 */
package com.nordavel.yuenr.account.ui.info;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.IdentityType;
import com.nordavel.yuenr.ui.base.BasePublishActivity;

import java.io.File;
import java.util.List;

import unnamed.StringUtils;
import unnamed.TextChangeWatcher;
import unnamed.TextFormatUtils;

/**
 * Base screen for identity authentication. Subclasses decide through getInputChangeAction what
 * happens after each input change.
 */
public abstract class BaseIdentityAuthenticationActivity extends BasePublishActivity {
    public TextView identityTypeText;
    // 姓名
    protected EditText realNameEdit;
    // 身份证号码
    public EditText idNumberEdit;

    private TextView remainingCountView;

    private View addPictureLayout;

    /**
     * Null until a type comes back in onActivityResult; while it is null, isFormComplete returns
     * false and the ID-card name limit is skipped.
     */
    public IdentityType identityType;
    private View descriptionLayout;
    private EditText descriptionEdit;

    // 姓名清空按钮
    private RelativeLayout realNameClearLayout;
    // 身份证号码清空按钮
    private RelativeLayout idNumberClearLayout;

    public Button submitButton;
    public boolean submitEnabled;

    /**
     * Characters still allowed in the description: 100 minus its formatted length.
     */
    private int remainingCount;
    /**
     * Kept in sync by the text watchers; description is also refreshed, trimmed, by
     * isFormComplete.
     */
    public String realName, idNumber, description;
    /**
     * Reloaded from getLocalImageFiles each time isFormComplete runs, but it does not affect the
     * result.
     */
    public List<File> pictureFiles;
    public void findIdentityViews() {
        identityTypeText = (TextView) findViewById(R.id.identity_type_text);
        realNameEdit = (EditText) findViewById(R.id.et_real_name);
        idNumberEdit = (EditText) findViewById(R.id.et_id_number);
        realNameClearLayout = (RelativeLayout) findViewById(R.id.layout_right_real_name);
        idNumberClearLayout = (RelativeLayout) findViewById(R.id.layout_right_id_number);

        addPictureLayout = findViewById(R.id.add_picture_layout);
        descriptionLayout = findViewById(R.id.description_layout);
        descriptionEdit = (EditText) findViewById(R.id.description_edit);
        remainingCountView = (TextView) findViewById(R.id.tv_description_other);

        // set default remaining count
        remainingCountView.setText(String.valueOf(100));

        findViewById(R.id.identity_type_layout).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent it = new Intent(BaseIdentityAuthenticationActivity.this, SelectIdentityTypeActivity.class);
                it.putExtra("identity_type", BaseIdentityAuthenticationActivity.this.identityType);
                // Request code 1 is the one onActivityResult checks; the current type is passed
                // along with it.
                startActivityForResult(it, 1);
            }
        });

        realNameClearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which hides this clear button again.
                realNameEdit.setText("");
                realNameEdit.requestFocus();
            }
        });

        idNumberClearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                idNumberEdit.setText("");
                idNumberEdit.requestFocus();
            }
        });

        realNameEdit.addTextChangedListener(new TextChangeWatcher(R.id.et_real_name, new TextChangeWatcher.TextChangeListener() {
            @Override
            public void onAfterTextChanged(int id, String text) {
                realName = text;
                // Only for the ID-card type, a formatted length over 20 drops the last character.
                // Because setText fires this watcher again, a paste reaching 23 is trimmed one
                // character per pass until it is at most 20. The cursor is then moved to the end.
                int formatedLength = TextFormatUtils.getFormatedLength(realName);
                if (identityType != null && identityType.name.equals(getString(R.string.idcard)) && formatedLength > 20) {
                    realName = realName.substring(0, realName.length() - 1);
                    realNameEdit.setText(realName);
                    realNameEdit.setSelection(realNameEdit.getText().length());
                }
                // The clear button is only visible while there is text to clear.
                realNameClearLayout.setVisibility(StringUtils.isEmpty(realName) ? View.INVISIBLE : View.VISIBLE);

                refreshAfterInput();
            }
        }));

        idNumberEdit.addTextChangedListener(new TextChangeWatcher(R.id.et_id_number, new TextChangeWatcher.TextChangeListener() {
            @Override
            public void onAfterTextChanged(int id, String text) {
                // While the type label is disabled, idNumber keeps its earlier value. The clear
                // button then follows that kept value rather than the visible text.
                if (identityTypeText.isEnabled()) {
                    idNumber = text;
                }
                idNumberClearLayout.setVisibility(StringUtils.isEmpty(idNumber) ? View.INVISIBLE : View.VISIBLE);

                refreshAfterInput();
            }
        }));

        descriptionEdit.addTextChangedListener(new TextChangeWatcher(R.id.description_edit, new TextChangeWatcher.TextChangeListener() {
            @Override
            public void onAfterTextChanged(int id, String text) {
                description = text;
                // For example, a formatted length of 102 gives -2, so one character is dropped.
                // The nested setText call then recomputes the remainingCount field, so the counter
                // ends up showing the value for the trimmed text.
                remainingCount = 100 - TextFormatUtils.getFormatedLength(description);
                if (remainingCount < 0) {
                    description = description.substring(0, description.length() - 1);
                    descriptionEdit.setText(description);
                    descriptionEdit.setSelection(description.length());
                }
                remainingCountView.setText(Integer.toString(remainingCount));

                refreshAfterInput();
            }
        }));

        setupPictureGrid(10, false);



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The ID number is cleared when no type was set before or the new type code differs,
            // so a number typed for one document type is not kept for another.
            if (identityType == null || identityType != null && identityType.type != ((IdentityType) data.getSerializableExtra("identity_type")).type) {
                idNumberEdit.setText("");
            }
            identityType = (IdentityType) data.getSerializableExtra("identity_type");
            identityTypeText.setText(this.identityType.name);
            // ID card: pictures shown, description hidden, ID capped at 18 characters and name at
            // 20. "Other": description shown and both limits lifted. Any other type: pictures
            // only, no limits.
            if (identityType.name.equals(getString(R.string.idcard))) {
                addPictureLayout.setVisibility(View.VISIBLE);
                descriptionLayout.setVisibility(View.GONE);
                idNumberEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
                realNameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
            } else if (identityType.name.equals(getString(R.string.other))) {
                addPictureLayout.setVisibility(View.VISIBLE);
                descriptionLayout.setVisibility(View.VISIBLE);
                idNumberEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer.MAX_VALUE) });
                realNameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer.MAX_VALUE) });
            } else {
                addPictureLayout.setVisibility(View.VISIBLE);
                descriptionLayout.setVisibility(View.GONE);
                idNumberEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer.MAX_VALUE) });
                realNameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer.MAX_VALUE) });
            }

            // Visibility and limits have changed, so completeness is checked again.
            refreshAfterInput();
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Returns 0 for no action, 1 to call onInputChanged, or 2 to drive the right button from
     * isFormComplete; any other value does nothing.
     */
    protected abstract int getInputChangeAction();

    protected abstract void onInputChanged();

    @Override
    protected void onImagesChanged() {
        // Adding or removing pictures re-runs the same input check as typing.
        refreshAfterInput();
    }

    private void refreshAfterInput() {
        switch (getInputChangeAction()) {
            case 0:
                break;
            case 1:
                onInputChanged();
                break;
            case 2:
                setRightButtonEnabled(isFormComplete());
                break;
            default:
                break;
        }

    }

    /**
     * Requires a chosen type with a non-empty label plus a name and ID number; the "other" type
     * also needs a trimmed description. As a side effect it refreshes pictureFiles and
     * description.
     */
    public boolean isFormComplete() {
        boolean valid = false;
        if (identityType != null && !TextUtils.isEmpty(identityTypeText.getText().toString())) {
            pictureFiles = getLocalImageFiles();
            if (identityType.name.equals(getString(R.string.other))) {
                description = descriptionEdit.getText().toString().trim();
                valid = !StringUtils.isEmpty(description) && !StringUtils.isEmpty(realName) && !StringUtils.isEmpty(idNumber);
            } else {
                valid = !StringUtils.isEmpty(realName) && !StringUtils.isEmpty(idNumber);
            }
        }
        return valid;
    }
}
