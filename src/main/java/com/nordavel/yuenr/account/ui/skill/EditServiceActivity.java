/*
 * Edits an existing service or activity. The two launchers pass its id and a type, and readIntent
 * builds a blank Service of that type before the base onCreate builds the fragments from it. The
 * stored record is then fetched and applied to the form. After the update request completes, the
 * activity returns RESULT_OK with operate_type 2.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Service;
import com.nordavel.yuenr.account.ui.fragment.ServiceTypeFragment;

import java.util.ArrayList;

import unnamed.SkillApi;
import unnamed.DialogHelper;
import unnamed.ViewHelper;

public class EditServiceActivity extends BasePublishServiceActivity {

	/**
	 * Stays at -1 when the intent carries no id.
	 */
	private long skillId;

	/**
	 * @param context 上下文
	 * @param actId 活动、服务id
	 * @param reqCode 请求码
	 */
	public static void EditActivity(Context context, long actId, int reqCode) {
		Intent intent = new Intent(context, EditServiceActivity.class);
		// The ACTIVITY type makes the base class hide the type section and show the activity info
		// fragment.
		intent.putExtra("extra_service_type", ServiceTypeFragment.ServiceType.ACTIVITY.getValue());
		intent.putExtra("skill_id", actId);
		((Activity) context).startActivityForResult(intent, reqCode);
	}
	
	/**
	 * 
	 * @param context 上下文
	 * @param serviceId  服务id
	 * @param reqCode 请求码
	 */
	public static void EditService(Context context, long serviceId, int reqCode) {
		Intent intent = new Intent(context, EditServiceActivity.class);
		// ONLINE here only selects the ordinary, non-activity layout before the record loads.
		intent.putExtra("extra_service_type", ServiceTypeFragment.ServiceType.ONLINE.getValue());
		intent.putExtra("skill_id", serviceId);
		((Activity) context).startActivityForResult(intent, reqCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate, since the base initViews reads service.
		readIntent();
		super.onCreate(savedInstanceState);
		setTitleText(getString(service.isActivity() ? R.string.edit_activity_title : R.string.edit_skill_title));
		setupStartButton();
		// The fetched record comes back through onDataReceived under the prepareUpdate URL.
		load(SkillApi.fetchService(skillId));
	}
	
	@Override
	public void onBackPressed() {
		// The confirmation appears only when the form holds draft content. The right button
		// leaves, and the left button keeps the user on the form.
		if (hasDraftContent()) {
			String msg = getString(R.string.publish_skill_leave_dialog_content,
							getString(service.isActivity() ? R.string.activity : R.string.skill));
			DialogHelper.showDoubleButtonDialog(this, getString(R.string.tip), msg,
					getString(R.string.cancel), getString(R.string.sure_leave), new DialogHelper.DoubleButtonListener() {

						@Override
						public void onRightButtonClick() {
							finish();
						}

						@Override
						public void onLeftButtonClick() {}
					});
			return;
		}
		finish();
	}

	@Override
	protected void submitService() {
		load(SkillApi.updateService(service, uploadedCoverUrl,
				uploadedImageUrls, uploadedVideoUrl, uploadedVideoPath));
	}
	
	@Override
	protected void onDataReceived(String url, Object result) {
		super.onDataReceived(url, result);
		// Responses are told apart by request URL: the prepareUpdate result fills the form, and
		// the update result closes the screen.
		if (url.equals("http://api.app.example/app/skill/prepareUpdate")) {
			applyService((Service) result);
		} else if (url.equals("http://api.app.example/app/skill/v2/updateSkill")) {
			Intent data = new Intent();
			data.putExtra("operate_type", 2);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private void readIntent() {
		Intent intent = getIntent();
		skillId = intent.getLongExtra("skill_id", -1);
		int serviceType = intent.getIntExtra("extra_service_type",
				ServiceTypeFragment.ServiceType.ONLINE.getValue());
		service = new Service();
		service.placeType = serviceType;
		// Starts as an empty list, because the base upload chain calls isEmpty on it.
		service.imageUrls = new ArrayList<>();
	}
	
	private void setupStartButton() {
		Button button = (Button) ViewHelper.findViewById(this, R.id.start);
		button.setText(R.string.start_update);
	}

}
