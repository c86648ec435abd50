/*
 * Builds the requirement form shared by publishing and editing: title, price, description, images
 * and a deadline picked on a separate screen. Each text change and each returned pick runs
 * isFormFilled. That call enables or disables the title bar's publish button and also refreshes
 * the cached title, price and content that submitRequirement sends. checkBeforeSubmit adds length
 * and deadline checks on those cached values, so it relies on isFormFilled having run after the
 * last edit. Back presses open a confirm-exit dialog instead of closing the screen.
 */
package com.nordavel.yuenr.account.ui.requirement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.ui.skill.BasePublishActivity;
import com.nordavel.yuenr.order.ui.SelectTimeActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.DialogHelper;
import unnamed.PublishBackClickListener;
import unnamed.PublishExitDialogListener;
import unnamed.PublishSubmitClickListener;
import unnamed.StringUtils;
import unnamed.TextChangeWatcher;
import unnamed.ToastHelper;
import unnamed.TextFormatUtils;

/**
 * Shared form for publishing and editing a requirement. Subclasses send the request in
 * submitRequirement, using the title, price, content and selectedTime fields cached by
 * isFormFilled.
 */
public abstract class BasePublishRequirementActivity extends BasePublishActivity {

    protected EditText titleEdit;
    /**
     * Picker positions returned by SelectTimeActivity; -1 means nothing has been picked on this
     * screen yet.
     */
    private int dateIndex = -1;
    private int timeIndex = -1;
    protected String title;
    /**
     * Deadline text from the picker, or preset by a subclass; isFormFilled treats it as a required
     * field.
     */
    protected String selectedTime;
    protected int price;
    protected EditText priceEdit;
    protected TextView timeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_publish_requirement);
        initViews();
    }

    protected void showConfirmDialog(String title) {
        showTitleWithTextButton(title, new PublishBackClickListener(this), getString(R.string.publish), new PublishSubmitClickListener(this));
    }

    private void initViews() {
        titleEdit = (EditText) findViewById(R.id.et_title);
        priceEdit = (EditText) findViewById(R.id.et_price);

        setPublishType(2);

        timeText = (TextView) findViewById(R.id.tv_time);
        initImageFlowLayout();

        titleEdit.addTextChangedListener(new TextChangeWatcher(R.id.et_title, this));
        priceEdit.addTextChangedListener(new TextChangeWatcher(R.id.et_price, this));

        // The time row is handled by onClick here; the reset row is handled by
        // EditRequirementActivity's override.
        findViewById(R.id.ll_publish_ser_time).setOnClickListener(this);
        findViewById(R.id.tv_publish_reset).setOnClickListener(this);

        // A new requirement has nothing to delete yet
        if (this instanceof PublishRequirementActivity) {
            findViewById(R.id.tv_publish_reset).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_publish_ser_time:
                Intent intent = new Intent(this, SelectTimeActivity.class);
                intent.putExtra("select_time_type", 2);
                // Previous indices are passed only after a pick, so the picker reopens on the last
                // choice; with no pick it opens without a preset.
                if (dateIndex != -1) {
                    intent.putExtra("order_date_index", dateIndex);
                    intent.putExtra("order_time_index", timeIndex);
                }
                startActivityForResult(intent, 20481);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored. On success the indices fall back to -1 if the picker
        // omitted them, and the button state is recomputed because the deadline is a required
        // field.
        if (20481 == requestCode && Activity.RESULT_OK == resultCode) {
            selectedTime = data.getStringExtra("selecttime");
            dateIndex = data.getIntExtra("order_date_index", -1);
            timeIndex = data.getIntExtra("order_time_index", -1);
            timeText.setText(selectedTime);
            setRightButtonEnabled(isFormFilled());
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        DialogHelper.showDoubleButtonDialog(this, getString(R.string.confirm_exit_title), getString(R.string.publish_re_edit), getString(R.string.cancel), getString(R.string.alert_msg_exist), new PublishExitDialogListener(this));
    }

    public static void showExitDialogFor(BasePublishRequirementActivity activity) {
        activity.showExitDialog();
    }

    @Override
    public void onAfterTextChanged(int viewId, String value) {
        super.onAfterTextChanged(viewId, value);
        switch (viewId) {
            case R.id.et_title:
                String data = StringUtils.stringFilterForDescription(value);
                data = truncateToLength(data, 40);
                // Filters disallowed characters and cuts the title to 40, writing back only on a
                // change. setText fires this watcher again, the second pass finds the text
                // unchanged and the loop stops; the cursor is then moved to the end.
                if (!data.equals(value)) {
                    titleEdit.setText(data);
                    titleEdit.setSelection(data.length());
                }
                break;
            case R.id.et_price:
                // An empty price returns here, before the button state at the bottom is
                // recomputed.
                if (StringUtils.isEmpty(value)) {
                    return;
                }
                // A leading zero, as in "05", shows a tip and clears the field; clearing re-enters
                // this method with an empty value.
                if (value.startsWith("0")) {
                    ToastHelper.showToast(R.string.price_0_input_tip);
                    priceEdit.setText("");
                }
                break;
        }

        setRightButtonEnabled(isFormFilled());
    }

    /**
     * Requires at least 2 formatted title characters, at least 20 formatted content characters,
     * and a deadline not earlier than now, parsed as "yyyy-MM-dd HH:mm" in the default locale. The
     * first failing rule shows its toast and returns false. Reads the fields cached by
     * isFormFilled.
     */
    public boolean checkBeforeSubmit() {
        boolean bCanSubmit = false;
        if (TextFormatUtils.getFormatedLength(title) < 2) {
            ToastHelper.showToast(getString(R.string.requirement_title_tip));
        } else if (TextFormatUtils.getFormatedLength(content) < 20) {
            ToastHelper.showToast(getString(R.string.requirement_content_tip));
        } else {
            SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            try {
                Date dt = dFormat.parse(selectedTime);
                if (dt.getTime() < System.currentTimeMillis()) {
                    ToastHelper.showToast(getString(R.string.requirement_select_time_tip));
                    return bCanSubmit;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            bCanSubmit = true;
        }
        return bCanSubmit;
    }

    /**
     * Checks title, price, deadline and description in that order and stops at the first empty
     * one, so fields after it keep their earlier cached values. For example, with an empty title
     * neither price nor content is refreshed. Price is cached as the parsed integer.
     */
    protected boolean isFormFilled() {
        boolean canSubmit = false;
        title = titleEdit.getText().toString().trim();
        if (!StringUtils.isEmpty(title)) {
            String tempPrice = priceEdit.getText().toString().trim();
            if (!StringUtils.isEmpty(tempPrice)) {
                price = Integer.valueOf(tempPrice);
                if (!StringUtils.isEmpty(selectedTime)) {
                    content = descriptionEdit.getText().toString().trim();
                    if (!StringUtils.isEmpty(content)) {
                        canSubmit = true;
                    }
                }
            }
        }
        return canSubmit;
    }

    /**
     * Implemented by each subclass to send the cached fields and images as its own request.
     */
    public abstract void submitRequirement();
}
