/*
 * Adds or edits one education entry for the signed-in user and sends it to the server. The
 * "action" extra picks the mode: 1 starts from a blank Education and hides the delete row, and 2
 * takes an Education from the "education" extra and fills the form from it. The text watchers, the
 * degree picker and the year-range picker all write straight into the shared education object, so
 * the confirm button only has to check it and submit. onDataReceived matches the request URL and,
 * on success, returns the saved entry with RESULT_OK, or result code 2 after a delete, then
 * finishes.
 */
package com.nordavel.yuenr.account.ui.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Education;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.DialogHelper;
import unnamed.IdResult;
import unnamed.BaseResponse;
import unnamed.SelectDialogHelper;
import unnamed.StringUtils;
import unnamed.TextChangeWatcher;
import unnamed.TextFormatUtils;
import unnamed.ToastHelper;
import unnamed.UserApi;
import unnamed.YearOptions;

public class EditEducationActivity extends BaseHttpActivity implements View.OnClickListener, TextChangeWatcher.TextChangeListener {
    private EditText schoolEdit, majorEdit;
    private TextView schoolTypeText, startTimeText;
    private RelativeLayout schoolClearLayout, majorClearLayout;
    /**
     * Read once in onCreate and checked again on every tap. Any value other than 1 or 2 leaves the
     * title empty and education null.
     */
    private int actionType;// 1:add, 2:edit
    private String[] educationTypes;
    private RelativeLayout educationLayout, startTimeLayout;
    /**
     * education is the working object that every input writes into. originalEducation is a
     * separate copy of the values as they arrived in edit mode.
     */
    private Education education, originalEducation;
    private View deleteLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the extra is absent the value is -1, and neither branch in initEntryAndTitle runs.
        actionType = getIntent().getIntExtra("action", -1);
        educationTypes = getResources().getStringArray(R.array.education_array);
        // The layout must be inflated before initEntryAndTitle, which looks up the delete row.
        // initEntryAndTitle must run before initViews, because it sets education
        // and fillForm reads it.
        inflateContent(R.layout.activity_edit_education);
        initEntryAndTitle();
        initViews();
    }

    private void initEntryAndTitle() {
        String titleText = "";
        if (actionType == 1) {
            titleText = getString(R.string.add_education);

            education = new Education();
            // deleteLayout is not assigned yet at this point, so hideDeleteRow looks the row up by
            // id.
            hideDeleteRow();
        } else if (actionType == 2) {
            titleText = getString(R.string.edit_education);

            education = (Education) getIntent().getSerializableExtra("education");
            // Built field by field, so later edits to education do not change this copy.
            originalEducation = new Education(education.id, education.schoolType, education.schoolName, education.entryYear, education.department, education.endYear);
        }

        // The confirm button dispatches on the same actionType. All checks live in submitAdd and
        // submitUpdate.
        showTitleWithButton(titleText, getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionType == 1) {
                    submitAdd();
                } else if (actionType == 2) {
                    submitUpdate();
                }
            }
        });
    }

    private void initViews() {
        schoolTypeText = (TextView) findViewById(R.id.tv_education);
        schoolEdit = (EditText) findViewById(R.id.text_school);
        startTimeText = (TextView) findViewById(R.id.text_startTime);
        majorEdit = (EditText) findViewById(R.id.text_major);

        schoolClearLayout = (RelativeLayout) findViewById(R.id.layout_right_school);
        majorClearLayout = (RelativeLayout) findViewById(R.id.layout_right_major);

        educationLayout = (RelativeLayout) findViewById(R.id.layout_education);
        startTimeLayout = (RelativeLayout) findViewById(R.id.layout_startTime);

        deleteLayout = findViewById(R.id.layout_delete_information);
        deleteLayout.setOnClickListener(this);

        schoolClearLayout.setOnClickListener(this);
        majorClearLayout.setOnClickListener(this);

        educationLayout.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);

        schoolEdit.addTextChangedListener(new TextChangeWatcher(R.id.text_school, this));
        majorEdit.addTextChangedListener(new TextChangeWatcher(R.id.text_major, this));

        // Only edit mode has values to show. Add mode keeps the empty layout.
        if (actionType == 2) {
            fillForm();
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves every clickable row, and it tells them apart by view id.
        switch (v.getId()) {
            case R.id.layout_right_school:
                schoolEdit.setText("");
                schoolEdit.requestFocus();
                break;

            case R.id.layout_right_major:
                majorEdit.setText("");
                majorEdit.requestFocus();
                break;

            case R.id.layout_education:
                String selectedEducation;
                // In add mode the dialog always preselects the first degree, even after one was
                // picked. In edit mode it preselects the stored index, so schoolType 2 preselects
                // educationTypes[2].
                if (actionType == 1) {
                    selectedEducation = educationTypes[0];
                } else {
                    selectedEducation = educationTypes[education.schoolType];
                }

                SelectDialogHelper.showSingleSelectDialog(this, educationTypes, selectedEducation, new SelectDialogHelper.SingleSelectListener() {
                    @Override
                    public void onSingleSelected(String selectedItem) {
                        // The chosen label is mapped back to its array index, and that index is
                        // what is sent to the server.
                        education.schoolType = getSchoolTypeIndex(selectedItem);
                        schoolTypeText.setText(selectedItem);
                    }
                });
                break;

            case R.id.layout_startTime:
                // The current calendar year as text. It becomes the default start, with the "now"
                // string as the end, when no entry year is stored yet.
                String defaultStartYear = Integer.toString(Calendar.getInstance().get(Calendar.YEAR));

                // With no stored entry year the picker opens on this year to "now". Otherwise it
                // opens on the stored range.
                if (actionType == 1) {
                    if (StringUtils.isEmpty(education.entryYear)) {
                        showYearPicker(defaultStartYear, getString(R.string.now));
                    } else {
                        showYearPicker(education.entryYear, education.endYear);
                    }
                } else {
                    if (StringUtils.isEmpty(education.entryYear)) {
                        showYearPicker(defaultStartYear, getString(R.string.now));
                    } else {
                        showYearPicker(education.entryYear, education.endYear);
                    }
                }
                break;

            case R.id.layout_delete_information:
                // Deletion is sent only from the right button. The left button just closes the
                // dialog.
                DialogHelper.showDoubleButtonDialog(this, getString(R.string.tip), getString(R.string.confirm_delete_education), getString(R.string.cancel), getString(R.string.sure_delete), new DialogHelper.DoubleButtonListener() {
                    @Override
                    public void onRightButtonClick() {
                        submitDelete();
                    }

                    @Override
                    public void onLeftButtonClick() {

                    }
                });
                break;
        }
    }

    private void hideDeleteRow() {
        findViewById(R.id.layout_delete_information).setVisibility(View.GONE);
    }

    /**
     * Degree is checked first, then school name, and the first missing one gets a toast while
     * nothing is sent. Years and department may be empty.
     */
    private void submitAdd() {
        if (education.schoolType == -1) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_info, getString(R.string.education_degree)));
        } else if (StringUtils.isEmpty(education.schoolName)) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_info, getString(R.string.school_name)));
        } else {
            loadPage(UserApi.addEducation(education.schoolType, education.schoolName, education.entryYear, education.endYear, education.department), R.string.processing);
        }
    }

    private void submitUpdate() {
        // When no user is signed in, the tap does nothing.
        if (getYYApplication().currentUser != null) {
            if (education.schoolType == -1) {
                ToastHelper.showToast(getString(R.string.toast_for_empty_info, getString(R.string.education_degree)));
            } else if (StringUtils.isEmpty(education.schoolName)) {
                ToastHelper.showToast(getString(R.string.toast_for_empty_info, getString(R.string.school_name)));
            } else {
                // Carries education.id so the server changes the existing entry rather than adding
                // one.
                loadPage(UserApi.updateEducation(education.schoolType, education.schoolName, education.entryYear, education.endYear, education.department, education.id), R.string.processing);
            }
        }
    }

    /**
     * Linear search over the degree labels. It returns -1 when nothing matches, and the submit
     * methods treat -1 as "degree not chosen".
     */
    private int getSchoolTypeIndex(String educationName) {
        for (int i = 0; i < educationTypes.length; i++) {
            String educationType = educationTypes[i];
            if (educationName.equals(educationType)) {
                return i;
            }
        }
        return -1;
    }

    private void submitDelete() {
        // Uses the id of the Education that came in with the intent.
        loadPage(UserApi.deleteEducation(education.id), R.string.processing);
    }

    @Override
    protected void onDataReceived(String url, Object result) {
        // Replies are routed by request URL. A reply that is not a success leaves the screen open
        // with the form as it is.
        if (url.equals("http://api.app.example/app/u/addEducation")) {
            IdResult response = (IdResult) result;
            if (response.isSuccess()) {
                Intent data = new Intent();

                // The server-assigned id is copied in, so the caller gets an entry it can later
                // edit or delete.
                education.id = response.id;

                data.putExtra("education", education);
                setResult(RESULT_OK, data);
                finish();
            }
        } else if (url.equals("http://api.app.example/app/u/updateEducation")) {
            BaseResponse response = (BaseResponse) result;
            if (response.isSuccess()) {
                Intent data = new Intent();
                data.putExtra("education", education);
                setResult(RESULT_OK, data);
                finish();
            }
        } else if (url.equals("http://api.app.example/app/u/delEducation")) {
            BaseResponse response = (BaseResponse) result;
            if (response.isSuccess()) {
                // Result code 2 instead of RESULT_OK tells the caller that the entry was removed.
                // No data intent is attached.
                setResult(2);
                finish();
            }
        }
    }

    private void fillForm() {
        // schoolType is used directly as an array index, so it must be within educationTypes.
        // schoolName must be non-null for the cursor step below.
        schoolTypeText.setText(educationTypes[education.schoolType]);
        schoolEdit.setText(education.schoolName);
        schoolEdit.setSelection(education.schoolName.length());

        if (!StringUtils.isEmpty(education.entryYear)) {
            // Shown as "entry-end", with the same format that updateYears writes.
            startTimeText.setText(education.entryYear + "-" + education.endYear);
        }

        if (!StringUtils.isEmpty(education.department)) {
            majorEdit.setText(education.department);
            majorEdit.setSelection(education.department.length());
        }
    }

    private void updateYears(String startTime, String endTime) {
        // The order check is skipped when the end is the "now" string, because that text cannot be
        // parsed as a number. An end year smaller than the start year gets a toast, and nothing is
        // stored.
        if (!endTime.equals(getString(R.string.now))) {
            // 判断入学年份和毕业年份时间参数是否正确
            int entryTime = Integer.parseInt(startTime);
            int graduationTime = Integer.parseInt(endTime);

            if (entryTime > graduationTime) {
                ToastHelper.showToast(R.string.toast_wrong_entryYear);
                return;
            }
        }

        // 判断就读时间是否在生日之后
        User owner = getYYApplication().currentUser;

        String birthDate = owner.birthday;

        if (!StringUtils.isEmpty(birthDate)) {
            try {
                // The locale's default date format is cast to SimpleDateFormat and overridden with
                // an explicit pattern, so the birthday text must be in year-month-day form.
                SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
                dateFormat.applyPattern("yyyy-MM-dd");
                Date birthday = dateFormat.parse(birthDate);

                // Each year is tested by its last day. A year passes if 31 December of it is not
                // before the birthday, so the birth year itself passes and the year before it
                // fails.
                Date entryDate = dateFormat.parse(startTime + "-12-31");

                if (endTime.equals(getString(R.string.now))) {
                    if (entryDate.before(birthday)) {
                        ToastHelper.showToast(R.string.toast_wrong_date);
                        return;
                    }
                } else {
                    Date graduateDate = dateFormat.parse(endTime + "-12-31");

                    if (entryDate.before(birthday) || graduateDate.before(birthday)) {
                        ToastHelper.showToast(R.string.toast_wrong_date);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached only when every check passed, the birthday is empty, or parsing failed.
        education.entryYear = startTime;
        education.endYear = endTime;

        startTimeText.setText(startTime + "-" + endTime);
    }

    private void showYearPicker(String selectedStartTime, String selectedEndTime) {
        // The year lists come from YearOptions. Every pair picked goes through updateYears before
        // it is stored.
        SelectDialogHelper.showDoubleSelectDialog(this, YearOptions.getStartYears(), YearOptions.getEndYears(), selectedStartTime, selectedEndTime, new SelectDialogHelper.DoubleSelectListener() {
            @Override
            public void onDoubleSelected(String startTime, String endTime) {
                updateYears(startTime, endTime);
            }
        });
    }

    @Override
    public void onAfterTextChanged(int id, String text) {
        switch (id) {
            case R.id.text_school:
                // Over 100 formatted units, the last character is dropped and the text is set
                // back. The break skips storing the over-long text, so education only takes text
                // once a change arrives within the limit.
                if (TextFormatUtils.getFormatedLength(text) > 100) {
                    text = text.substring(0, text.length() - 1);

                    schoolEdit.setText(text);
                    schoolEdit.setSelection(schoolEdit.getText().length());
                    break;
                }

                education.schoolName = text;

                // INVISIBLE hides the clear button but keeps its space, so the row does not shift.
                schoolClearLayout.setVisibility(StringUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
                break;

            case R.id.text_major:
                if (TextFormatUtils.getFormatedLength(text) > 100) {
                    text = text.substring(0, text.length() - 1);

                    majorEdit.setText(text);
                    majorEdit.setSelection(majorEdit.getText().length());
                    break;
                }

                education.department = text;

                majorClearLayout.setVisibility(StringUtils.isEmpty(text) ? View.INVISIBLE : View.VISIBLE);
                break;
        }
    }
}
