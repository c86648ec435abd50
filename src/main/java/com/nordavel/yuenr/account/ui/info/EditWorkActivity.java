/*
 * Adds, edits or deletes one employment entry, chosen by the action extra: 1 creates a new
 * Employment and 2 edits the one passed as the work extra. Typed text reaches the employment
 * object through onAfterTextChanged, and the period and location come from picker dialogs, so the
 * object holds the form's current values. The title button submits that object, and onDataReceived
 * returns it in the work extra with RESULT_OK, or returns code 2 after a delete. A background
 * thread parses the bundled province and city list, and the location picker joins that thread
 * before reading the shared lists.
 */
package com.nordavel.yuenr.account.ui.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Employment;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BaseResponse;
import unnamed.DensityUtils;
import unnamed.DialogHelper;
import unnamed.IdResult;
import unnamed.LabelItems;
import unnamed.StringUtils;
import unnamed.TextFormatUtils;
import unnamed.TextChangeWatcher;
import unnamed.ToastHelper;
import unnamed.UserApi;
import unnamed.SelectDialogHelper;
import unnamed.YearOptions;

public class EditWorkActivity extends BaseHttpActivity implements
        View.OnClickListener, TextChangeWatcher.TextChangeListener {

    private View deleteLayout;
    private EditText companyInput, departmentInput;
    private TextView worktimeText, locationText;
    private RelativeLayout companyLayout, departmentLayout, worktimeLayout,
            locationLayout;
    /**
     * 1 means add and 2 means edit; other values leave the title empty, and no submit branch runs.
     */
    private int action;
    /**
     * employment is the live form model; originalEmployment is a field-by-field copy of the entry
     * as it was received for editing.
     */
    private Employment employment, originalEmployment;

    /**
     * Filled by provinceLoader: provinces in file order, cityMap from each province label to its
     * cities, and provinceNames holding the labels for the picker.
     */
    private List<LabelItems> provinces;
    private Map<String, List<String>> cityMap = new HashMap<>();
    private List<String> provinceNames = new ArrayList<>();
    private Thread provinceLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // action must be read before initEntryAndTitle, which branches on it. It defaults to
        // -1 when the extra is absent.
        action = getIntent().getIntExtra("action", -1);
        inflateContent(R.layout.activity_edit_work);
        initEntryAndTitle();
        initViews();
    }

    private void initEntryAndTitle() {
        String title = "";
        // Adding starts from a blank Employment and hides the delete row, since there is no server
        // entry to delete yet.
        if (action == 1) {
            title = getString(R.string.add_work);
            employment = new Employment();
            hideDeleteRow();
        } else if (action == 2) {
            title = getString(R.string.edit_work);
            employment = (Employment) getIntent().getSerializableExtra("work");
            // The copy is built before any edits are made, because the form writes straight into
            // employment.
            originalEmployment = new Employment(employment.id,
                    employment.companyName, employment.department,
                    employment.startYear, employment.endYear, employment.city, employment.province);
        }
        showTitleWithButton(title, getString(R.string.sure),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button reads action at click time and calls the add or update
                        // submit; for any other action it does nothing.
                        if (action == 1) {
                            submitAdd();
                        } else if (action == 2) {
                            submitUpdate();
                        }
                    }
                });
    }

    /**
     * Province data loads on a background thread while the views are bound. provinces, cityMap and
     * provinceNames are filled from there; the location picker waits for it to end.
     */
    private void initViews() {
        provinceLoader = new Thread(new Runnable() {
            @Override
            public void run() {
                loadProvinceData();
            }
        });
        provinceLoader.start();
        companyInput = (EditText) findViewById(R.id.text_company);
        departmentInput = (EditText) findViewById(R.id.text_department);
        worktimeText = (TextView) findViewById(R.id.text_worktime);
        locationText = (TextView) findViewById(R.id.text_location);

        companyLayout = (RelativeLayout) findViewById(R.id.layout_right_company);
        departmentLayout = (RelativeLayout) findViewById(R.id.layout_right_department);
        worktimeLayout = (RelativeLayout) findViewById(R.id.layout_worktime);
        locationLayout = (RelativeLayout) findViewById(R.id.layout_location);

        deleteLayout = findViewById(R.id.layout_delete_information);
        deleteLayout.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        departmentLayout.setOnClickListener(this);
        worktimeLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);

        companyInput.addTextChangedListener(new TextChangeWatcher(
                R.id.text_company, this));
        departmentInput.addTextChangedListener(new TextChangeWatcher(
                R.id.text_department, this));

        // Only edit mode prefills the form. The setText calls in fillForm run through the watchers
        // added just above, so they also copy the values back into employment and show the clear
        // areas.
        if (action == 2) {
            fillForm();
        }
    }

    private void hideDeleteRow() {
        findViewById(R.id.layout_delete_information).setVisibility(View.GONE);
    }

    private void submitAdd() {
        // Company name is the only required field; when it is empty, a toast naming the company
        // field is shown and nothing is sent.
        if (StringUtils.isEmpty(employment.companyName)) {
            ToastHelper
                    .showToast(getString(R.string.toast_for_empty_info,
                            getString(R.string.company_name)));
        } else {
            loadPage(UserApi.addEmployment(employment.companyName, employment.department,
                    employment.startYear, employment.endYear, employment.province, employment.city),
                    R.string.processing);
        }
    }

    private void submitUpdate() {
        if (StringUtils.isEmpty(employment.companyName)) {
            ToastHelper
                    .showToast(getString(R.string.toast_for_empty_info,
                            getString(R.string.company_name)));
        } else {
            // Applies the same check as submitAdd; the update also sends the id received with the
            // entry.
            loadPage(UserApi.updateEmployment(employment.companyName, employment.department,
                    employment.startYear, employment.endYear, employment.province,
                    employment.city, employment.id),
                    R.string.processing);
        }
    }

    private void submitDelete() {
        // Runs only from the right button of the confirmation dialog in onClick.
        loadPage(UserApi.deleteEmployment(employment.id), R.string.processing);
    }

    @Override
    protected void onDataReceived(String url, Object data) {
        // A success on any of the three endpoints closes the screen; a failure leaves the form
        // open for another try.
        if (url.equals("http://api.app.example/app/u/addEmployment")) {
            IdResult result = (IdResult) data;
            if (result.isSuccess()) {
                Intent intent = new Intent();
                // The new server id is written into employment before it is returned, so the
                // caller gets the entry with its id.
                employment.id = result.id;
                intent.putExtra("work", employment);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } else if (url.equals("http://api.app.example/app/u/updateEmployment")) {
            BaseResponse result = (BaseResponse) data;
            if (result.isSuccess()) {
                Intent intent = new Intent();
                intent.putExtra("work", employment);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } else if (url.equals("http://api.app.example/app/u/delEmployment")) {
            BaseResponse result = (BaseResponse) data;
            if (result.isSuccess()) {
                // Result code 2 with no data tells the caller that the entry was deleted.
                setResult(2);
                finish();
            }
        }
    }

    private void setWorkPeriod(String startYear, String endYear) {
        // endYear may be the localized "now" string instead of a number, so the numeric order
        // check runs only for a real end year; for example, 2015 to 2012 is refused.
        if (!endYear.equals(getString(R.string.now))
                && Integer.parseInt(startYear) > Integer.parseInt(endYear)) {
            ToastHelper.showToast(R.string.toast_wrong_workYear);
        } else {
            // With a known birthday, each chosen year counts as 31 December of that year and must
            // not fall before the birth date. For a birthday of 1994-03-05, a start of 1993 gives
            // 1993-12-31 and is refused, while 1994 passes.
            String birth = getYYApplication().currentUser.birthday;
            if (!StringUtils.isEmpty(birth)) {
                try {
                    SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat
                            .getDateInstance();
                    format.applyPattern("yyyy-MM-dd");
                    Date birthDate = format.parse(birth);
                    Date startDate = format.parse(startYear + "-12-31");
                    if (endYear.equals(getString(R.string.now))) {
                        if (startDate.before(birthDate)) {
                            ToastHelper.showToast(R.string.toast_wrong_date);
                            return;
                        }
                    } else {
                        Date endDate = format.parse(endYear + "-12-31");
                        if (startDate.before(birthDate)
                                || endDate.before(birthDate)) {
                            ToastHelper.showToast(R.string.toast_wrong_date);
                            return;
                        }
                    }
                } catch (Exception e) {
                    // A date that fails to parse is only logged, and the period is still stored
                    // below.
                    e.printStackTrace();
                }
            }
            employment.startYear = startYear;
            employment.endYear = endYear;
            // Shown as start-end, for example 2012-2015, or the start year followed by the "now"
            // label.
            worktimeText.setText(startYear + "-" + endYear);
        }
    }

    private void showPeriodPicker(String currentStartYear, String currentEndYear) {
        // The picker opens on the given pair and hands the chosen pair to setWorkPeriod for
        // checking.
        SelectDialogHelper.showDoubleSelectDialog(this, YearOptions.getStartYears(), YearOptions.getEndYears(), 
        		 currentStartYear, currentEndYear, new SelectDialogHelper.DoubleSelectListener() {           
			@Override
			public void onDoubleSelected(String selectedStartValue, String selectedEndValue) {
				setWorkPeriod(selectedStartValue, selectedEndValue);
			}
		});
    }

    private void fillForm() {
        companyInput.setText(employment.companyName);
        // The cursor goes to the end of the text. companyName is used here without an emptiness
        // check, while department and the later fields are checked first.
        companyInput.setSelection(employment.companyName.length());
        if (!StringUtils.isEmpty(employment.department)) {
            departmentInput.setText(employment.department);
            departmentInput.setSelection(employment.department.length());
        }
        if (!StringUtils.isEmpty(employment.startYear)) {
            // The period and location rows are filled only when a start year or a province is
            // present.
            worktimeText.setText(employment.startYear + "-" + employment.endYear);
        }
        if (!StringUtils.isEmpty(employment.province)) {
            locationText.setText(employment.province + " " + employment.city);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_delete_information:
            DialogHelper.showDoubleButtonDialog(this,
                    getString(R.string.tip),
                    getString(R.string.confirm_delete_work),
                    getString(R.string.cancel),
                    getString(R.string.sure_delete),
                    new DialogHelper.DoubleButtonListener() {
                        @Override
                        public void onRightButtonClick() {
                            submitDelete();
                        }

                        @Override
                        public void onLeftButtonClick() {
                        }
                    });
            break;
        case R.id.layout_right_company:
            // The right-side company and department areas clear their field; the watcher then
            // empties the model field and hides the area.
            companyInput.setText("");
            companyInput.requestFocus();
            break;
        case R.id.layout_right_department:
            departmentInput.setText("");
            departmentInput.requestFocus();
            break;
        case R.id.layout_worktime:
            // The period picker opens on the saved period, or on the current year to "now" when
            // none is set; both action branches do the same.
            String nowYearStr = Integer.toString(Calendar.getInstance().get(
                    Calendar.YEAR));
            if (action == 1) {
                if (StringUtils.isEmpty(employment.startYear)) {
                    showPeriodPicker(nowYearStr, getString(R.string.now));
                } else {
                    showPeriodPicker(employment.startYear, employment.endYear);
                }
            } else {
                if (StringUtils.isEmpty(employment.startYear)) {
                    showPeriodPicker(nowYearStr, getString(R.string.now));
                } else {
                    showPeriodPicker(employment.startYear, employment.endYear);
                }
            }
            break;
        case R.id.layout_location:
            try {
                // Waits for the province loader so that provinces, cityMap and provinceNames are
                // complete; an interrupt is only logged.
                provinceLoader.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (StringUtils.isEmpty(employment.province)) {
            	// Without a saved province, the picker starts on the first province and its first
            	// city.
            	showLocationPicker(provinces.get(0).label, provinces.get(0).items.get(0));
            } else {
            	showLocationPicker(employment.province, employment.city);
            }
            break;
        }
    }
    
    private void showLocationPicker(String currentProvince, String currentCity) {
    	// The picker gets the province labels in file order, together with cityMap for the cities.
    	String[] provinceArray = provinceNames.toArray(new String[provinceNames.size()]);
    	SelectDialogHelper.showProvinceCitySelectDialog(EditWorkActivity.this, cityMap, provinceArray , currentProvince, currentCity,
    			new SelectDialogHelper.ProvinceCityListener() {
					@Override
					public void onProvinceCitySelected(String province, String city) {
						// The chosen pair goes into the model, and the row shows the province and
						// city separated by a space.
						employment.province = province;
                        employment.city = city;
                        locationText.setText(province + " " + city);						
					}
		});
    }

    private void loadProvinceData() {
    	// Runs on provinceLoader, so these lists are written from a background thread; location
    	// clicks join the thread before reading them.
    	String provincesJsonStr = DensityUtils.readAssetsFileToString(this, "provcity.json");
    	provinces = JSON.parseArray(provincesJsonStr, LabelItems.class);
        for (int i = 0; i < provinces.size(); i++) {
        	LabelItems province = provinces.get(i);
            // Each province label maps to its own city list; a repeated label would keep only the
            // last list in cityMap but appear twice in provinceNames.
            cityMap.put(province.label, province.items);
            provinceNames.add(province.label);
        }
    }
      
    @Override
    public void onAfterTextChanged(int id, String text) {
        switch (id) {
        case R.id.text_company:
            // Text over 100 by TextFormatUtils' measure loses its last character and is set back.
            // setText fires the watcher again, so the shorter text comes through this method and
            // is stored then, with one character removed per pass.
            int cLength = TextFormatUtils.getFormatedLength(text);
            if (cLength > 100) {
                text = text.substring(0, text.length() - 1);
                companyInput.setText(text);
                companyInput.setSelection(companyInput.getText().length());
                break;
            }
            employment.companyName = text;
            // The clear area is hidden while the field is empty and shown once it has text.
            companyLayout.setVisibility(StringUtils.isEmpty(text) ? View.INVISIBLE
                    : View.VISIBLE);
            break;
        case R.id.text_department:
            // The department field has the same 100 limit and trimming as the company field.
            int dLength = TextFormatUtils.getFormatedLength(text);
            if (dLength > 100) {
                text = text.substring(0, text.length() - 1);
                departmentInput.setText(text);
                departmentInput.setSelection(departmentInput.getText().length());
                break;
            }
            employment.department = text;
            departmentLayout.setVisibility(StringUtils.isEmpty(text) ? View.INVISIBLE
                    : View.VISIBLE);
            break;
        }
    }
}
