/*
 * Lets the user edit a contact name and phone number and returns both to the caller. Starting
 * values come from the intent extras. Text watchers keep the contactor and contactPhone fields and
 * the clear buttons in step with the edit boxes, and the title's finish button is enabled only
 * while both fields are non-empty. Tapping finish runs checkContactPhone; if it passes, the two
 * strings go back as extras with RESULT_OK.
 */
package com.nordavel.yuenr.order.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.TextChangeWatcher;

public class ContactorActivity extends BaseViewActivity implements View.OnClickListener,
        TextChangeWatcher.TextChangeListener {
    private EditText contactorEdit;
    private View contactorClearLayout;
    private EditText phoneEdit;
    private View phoneClearLayout;
    private String contactor;
    private int nameMaxLength = 10;
    private String contactPhone;
    private int mode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the phone check fails the click returns nothing, and the check's toast is the only
        // feedback.
        showTitleWithButton(getString(R.string.contactor), getString(R.string.finish), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkContactPhone()) {
                    Intent intent = new Intent();
                    intent.putExtra("contactor", contactor);
                    intent.putExtra("contact_phone", contactPhone);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        inflateContent(R.layout.activity_contactor);
        contactor = getIntent().getStringExtra("contactor");
        contactPhone = getIntent().getStringExtra("contact_phone");
        initViews();
        // Sets the finish button's first state; onAfterTextChanged keeps it current afterwards.
        setRightButtonEnabled(!StringUtils.isEmpty(contactor) && !StringUtils.isEmpty(contactPhone));
    }

    private void initViews() {
        contactorEdit = (EditText) findViewById(R.id.et_contactor);
        contactorClearLayout = findViewById(R.id.layout_right_contactor);
        phoneEdit = (EditText) findViewById(R.id.et_contact_phone);
        phoneClearLayout = findViewById(R.id.layout_right_contact_phone);

        contactorEdit.addTextChangedListener(new TextChangeWatcher(R.id.et_contactor, this));
        phoneEdit.addTextChangedListener(new TextChangeWatcher(R.id.et_contact_phone, this));
        contactorClearLayout.setOnClickListener(this);
        phoneClearLayout.setOnClickListener(this);
        // If only one value was passed, both boxes start empty, while the field keeps the passed
        // value until its box is edited.
        if (!StringUtils.isEmpty(contactor) && !StringUtils.isEmpty(contactPhone)) {
            // setText fires the watchers, which assign the fields again and show the clear
            // buttons.
            contactorEdit.setText(contactor);
            phoneEdit.setText(contactPhone);
            contactorEdit.requestFocus();
            contactorEdit.setSelection(contactorEdit.getText().length());
        }
    }

    @Override
    public void onAfterTextChanged(int id, String text) {
        switch (id) {
            case R.id.et_contactor:
                contactor = text;
                // INVISIBLE keeps the button's layout space while the text is empty.
                contactorClearLayout.setVisibility(StringUtils.isEmpty(contactor) ? View.INVISIBLE : View.VISIBLE);
                break;
            case R.id.et_contact_phone:
                contactPhone = text;
                phoneClearLayout.setVisibility(StringUtils.isEmpty(contactPhone) ? View.INVISIBLE : View.VISIBLE);
                break;
            default:
                break;
        }
        setRightButtonEnabled(!StringUtils.isEmpty(contactor) && !StringUtils.isEmpty(contactPhone));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_right_contactor:
                // Clearing fires the watcher, which empties the field, hides this button and
                // disables finish.
                contactorEdit.setText("");
                contactorEdit.requestFocus();
                break;
            case R.id.layout_right_contact_phone:
                phoneEdit.setText("");
                phoneEdit.requestFocus();
                break;
            default:
                break;
        }
    }

    /**
     * For example, empty text shows the empty-info toast, "12345" shows the wrong-phone toast, and
     * "123456" passes; only the length is checked.
     */
    private boolean checkContactPhone() {
        boolean isOK = false;
        if (StringUtils.isEmpty(contactPhone)) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_info, "联系方式"));
        } else if (contactPhone.length() < 6) {
            ToastHelper.showToast(R.string.toast_wrong_contactor_phone);
        } else {
            isOK = true;
        }
        return isOK;
    }
}
