/*
 * Base screen that applies a location chosen on another page to the current user and to a label.
 * initLocationViews must run before a result arrives, because the result handler writes to
 * locationLabel.
 */
package com.nordavel.yuenr.ui.base;

import android.content.Intent;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.User;

import unnamed.StringUtils;

public abstract class BaseSetLocationActivity extends BaseHttpActivity {
	protected TextView locationLabel;

	protected void initLocationViews() {
		locationLabel = (TextView) findViewById(R.id.location_label);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 8193
				&& resultCode == RESULT_OK) {
			// On request 8193 with an OK result, city, district and business are copied into the
			// in-memory current user, and an empty business clears subDistrict. The label shows
			// the district plus the business, so district A with business B gives "A B".
			User user = getYYApplication().currentUser;
			String city = data.getStringExtra("city");
			String district = data.getStringExtra("district");
			String location = district;
			String subDistrict = data.getStringExtra("business");

			user.city = city;
			user.district = district;
			if (StringUtils.isEmpty(subDistrict)) {
				user.subDistrict = null;
			} else {
				user.subDistrict = subDistrict;
				location += " " + subDistrict;
			}

			locationLabel.setText(getString(R.string.my_skill_location_label,location));
		}
	}

}
