/*
 * Gives subclasses the distribution part of a publish form: the charge switch reveals the
 * percentage area, each check box enables or clears its own field, and the add-distributor link
 * opens AddDistributorActivity with the current ids and copies back the chosen ones.
 * showDistributeSettings fills the form from normalPercent, specialPercent and distributorIds, and
 * isDistributeInputIncomplete validates the form and writes the values back into those fields. A
 * subclass therefore sets the fields before the first call and reads them after the second returns
 * false.
 */
package com.nordavel.yuenr.distribution.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BasePublishActivity;
import com.nordavel.yuenr.view.UISwitchButton;

import java.util.ArrayList;

import unnamed.ListUtils;
import unnamed.PercentInputWatcher;
import unnamed.StringUtils;
import unnamed.ToastHelper;

/**
 * Shared distribution settings: a charge switch, normal and special percentages, and special
 * distributor ids. findDistributeViews must run before showDistributeSettings, and distributorIds
 * must be non-null before either showDistributeSettings or isDistributeInputIncomplete runs.
 */
public class BaseDistributeActivity extends BasePublishActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private CheckBox normalCheckBox;
	private CheckBox specialCheckBox;
	private UISwitchButton chargeSwitch;
	private EditText normalPercentEdit;
	private EditText specialPercentEdit;
	private TextView addDistributorView;
	private TextView normalPercentLabel;
	private TextView specialPercentLabel;
	private LinearLayout distributeShowLayout;
	private LinearLayout percentLayout;
	private RelativeLayout normalLayout;
	private RelativeLayout specialLayout;
	private TextView tipsOne;
	private TextView tipsTwo;

	/**
	 * A value above 0 means that distribution is on. isDistributeInputIncomplete stores -1 for an empty
	 * normal field and 0 for an empty special field.
	 */
	public int normalPercent;
	public int specialPercent;
	/**
	 * Handed to AddDistributorActivity and refilled in place from its result rather than replaced.
	 */
	public ArrayList<Long> distributorIds;

	public void findDistributeViews() {
		chargeSwitch = (UISwitchButton) findViewById(R.id.switch_btn_setup_charge);
		normalPercentEdit = (EditText) findViewById(R.id.et_normal_percent);
		specialPercentEdit = (EditText) findViewById(R.id.et_special_percent);
		normalCheckBox = (CheckBox) findViewById(R.id.cb_normal_distribute);
		specialCheckBox = (CheckBox) findViewById(R.id.cb_special_distribute);
		specialCheckBox.setOnCheckedChangeListener(this);
		normalCheckBox.setOnCheckedChangeListener(this);
		addDistributorView = (TextView) findViewById(R.id.tv_add_distributor);
		distributeShowLayout = (LinearLayout) findViewById(R.id.ll_distribute_show);
		addDistributorView.setOnClickListener(this);
		percentLayout = (LinearLayout) findViewById(R.id.ll_percent);
		tipsTwo = (TextView) findViewById(R.id.tv_tips_two);
		tipsOne = (TextView) findViewById(R.id.tv_tips_one);
		normalPercentLabel = (TextView) findViewById(R.id.tv_normal_percent_label);
		specialPercentLabel = (TextView) findViewById(R.id.tv_special_percent_label);
		chargeSwitch.setOnCheckedChangeListener(this);
		normalLayout = (RelativeLayout) findViewById(R.id.rl_normal_distribute);
		specialLayout = (RelativeLayout) findViewById(R.id.rl_special_distribute);
	}

	public void showDistributeSettings() {
		// Any value of 0 or below shows an empty field and an unchecked box; for example, a stored
		// -1 shows as empty.
		normalPercentEdit.setText(normalPercent > 0 ? normalPercent+"":"");
		normalCheckBox.setChecked(normalPercent > 0);
		specialPercentEdit.setText(specialPercent > 0 ? specialPercent+"":"");
		specialCheckBox.setChecked(specialPercent > 0);
		// The count label appears only when special distribution is on and at least one id exists.
		addDistributorView.setText(specialPercent > 0 && distributorIds.size() > 0 ? getString(R.string.all_distributor_number,
				distributorIds.size()) : getString(R.string.title_add_distributor));
		// Watchers are attached after setText, so the initial values go in without passing through
		// them.
		normalPercentEdit.addTextChangedListener(new PercentInputWatcher(this, normalPercentEdit));
		specialPercentEdit.addTextChangedListener(new PercentInputWatcher(this, specialPercentEdit));
		chargeSwitch.setOnCheckedChangeListener(this);
		specialPercentEdit.setEnabled(specialCheckBox.isChecked());
		// Set last, after the listener is in place, so a change of state here runs
		// onCheckedChanged and shows or hides the percent area to match.
		chargeSwitch.setChecked(normalPercent > 0 || specialPercent > 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_distributor:
			// Request code 257 is matched in onActivityResult.
			AddDistributorActivity.startActivity(this, distributorIds, 257);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the ids untouched; an OK result with no ticked users empties
		// them and sets the label to the special-distributor text.
		if (requestCode == 257 && resultCode == RESULT_OK && data != null) {
			distributorIds.clear();
			distributorIds.addAll((ArrayList<Long>) data.getSerializableExtra("user_list"));
			if (distributorIds.size() > 0) {
				addDistributorView.setText(getString(R.string.all_distributor_number, distributorIds.size()));
			} else {
				addDistributorView.setText(getString(R.string.special_distributor));
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.switch_btn_setup_charge:
			percentLayout.setVisibility(chargeSwitch.isChecked() ? View.VISIBLE : View.GONE);
			break;
		case R.id.cb_normal_distribute:
			if (isChecked) {
				normalPercentEdit.setEnabled(true);
			} else {
				// Clearing the text makes isDistributeInputIncomplete read the field as empty.
				normalPercentEdit.setText("");
				normalPercentEdit.setEnabled(false);
			}
			break;
		case R.id.cb_special_distribute:
			if (isChecked) {
				specialPercentEdit.setEnabled(true);
			} else {
				specialPercentEdit.setText("");
				specialPercentEdit.setEnabled(false);
			}
			break;
		}
	}

	/**
	 * Returns true with a toast naming the first missing item, checked in order: normal percent,
	 * special percent, then special distributors. Otherwise it writes the fields and returns
	 * false.
	 */
	public boolean isDistributeInputIncomplete() {
		if (chargeSwitch.isChecked()) {
			if (normalCheckBox.isChecked() && StringUtils.isEmpty(normalPercentEdit.getText().toString())) {
				ToastHelper.showToast(getString(R.string.toast_for_empty_info, "普通分销比例"));
				return true;
			} else if (specialCheckBox.isChecked() && StringUtils.isEmpty(specialPercentEdit.getText().toString())) {
				ToastHelper.showToast(getString(R.string.toast_for_empty_info, "特约分销比例"));
				return true;
			} else if (specialCheckBox.isChecked() && ListUtils.isNullOrEmpty(distributorIds)) {
				ToastHelper.showToast(getString(R.string.toast_for_empty_add_info, "特约分销者"));
				return true;
			}
			// Example with the switch on: normal checked with 10 and special unchecked gives
			// normalPercent 10, specialPercent 0 and empty distributorIds; both boxes unchecked
			// gives -1 and 0.
			normalPercent = Integer.parseInt(StringUtils.isEmpty(normalPercentEdit.getText().toString()) ? "-1"
					: normalPercentEdit.getText().toString());
			specialPercent = Integer.parseInt(StringUtils.isEmpty(specialPercentEdit.getText().toString()) ? "0"
					: specialPercentEdit.getText().toString());
			// With special off, a false return always leaves distributorIds empty.
			if (!specialCheckBox.isChecked()) {
				distributorIds.clear();
			}
		} else {
			// With the switch off, every value is reset regardless of what the fields hold.
			normalPercent = 0;
			specialPercent = 0;
			distributorIds.clear();
		}
		return false;
	}
}
