/*
 * Builds a new service or activity to publish and manages its local draft. The static starters
 * open this screen for a result with the chosen type in "extra_service_type". onCreate creates an
 * empty Service, runs the base setup, sets the title and offers to restore a saved draft. Back
 * press can store the current service as a JSON draft, kept separately for activities and other
 * services. submitService sends the service and the base class's uploaded media to the add
 * endpoint, and the matching response closes the screen with RESULT_OK.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Service;
import com.nordavel.yuenr.account.ui.fragment.ServiceTypeFragment;

import java.util.ArrayList;

import unnamed.DialogHelper;
import unnamed.DownloadPrefs;
import unnamed.SkillApi;
import unnamed.StringUtils;

/**
 * 发布服务页面
 * 
 */
public class PublishServiceActivity extends BasePublishServiceActivity {

	/**
	 * Starts this screen for an activity; the context must be an Activity because it is cast to
	 * one to start for a result.
	 */
	public static void publishActivity(Context context, int requestCode) {
		Intent intent = new Intent(context, PublishServiceActivity.class);
		intent.putExtra("extra_service_type", ServiceTypeFragment.ServiceType.ACTIVITY.getValue());
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/**
	 * Starts this screen for an online service; the same Activity cast applies.
	 */
	public static void publishService(Context context, int requestCode) {
		Intent intent = new Intent(context, PublishServiceActivity.class);
		intent.putExtra("extra_service_type", ServiceTypeFragment.ServiceType.ONLINE.getValue());
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Runs before super.onCreate so this.service is already set when the base setup runs and
		// when the title below reads isActivity().
		createService();

		super.onCreate(savedInstanceState);

		showTitle(getString(this.service.isActivity() ? R.string.add_activity_title :
			R.string.add_skill_title));
		
		// 检查是否存在未完成的草稿
		this.offerDraftRestore();
	}

	@Override
	public void onBackPressed() {
		// Without draft content it just closes. Otherwise the right button stores the service as
		// JSON and the left button erases any stored draft, and both then close the screen.
		if (hasDraftContent()) {
			final DownloadPrefs store = new DownloadPrefs(this);
			DialogHelper
			.showDoubleButtonDialog(
					this,
					getString(R.string.save_note),
					getString(R.string.save_draft),
					getString(R.string.not_save),
					getString(R.string.save), new DialogHelper.DoubleButtonListener() {

						@Override
						public void onRightButtonClick() {
							if (service.isActivity()) {
								store.saveActivityDraft(JSON.toJSONString(service));
							} else {
								store.saveSkillDraft(JSON.toJSONString(service));
							}
							finish();
						}

						@Override
						public void onLeftButtonClick() {
							if (service.isActivity()) {
								store.eraseActivityDraft();
							} else {
								store.eraseSkillDraft();
							}
							finish();
						}
					});
		} else {
			finish();
		}
	}

	@Override
	protected void submitService() {
		// Relies on the base class having filled the uploaded cover, image and video fields before
		// this runs.
		load(SkillApi.addService(this.service, this.uploadedCoverUrl, this.uploadedImageUrls,
										   this.uploadedVideoUrl, this.uploadedVideoPath));
	}

	@Override
	protected void onDataReceived(String url, Object data) {
		super.onDataReceived(url, data);
		// Only the add response sets RESULT_OK and closes, so the starter learns that publishing
		// succeeded.
		if (url.equals("http://api.app.example/app/skill/v2/addSkill")) {
			setResult(Activity.RESULT_OK);
			this.finish();
		}
	}

	// 初始化待发布的服务
	private void createService() {
		// A missing extra defaults to an online service.
		int type = getIntent().getIntExtra("extra_service_type",
				ServiceTypeFragment.ServiceType.ONLINE.getValue());
		this.service = new Service();
		this.service.placeType = type;
		// Starts with an empty image list rather than null.
		this.service.imageUrls = new ArrayList<String>();
	}

	// 如果存在草稿, 询问是否继续编辑
	private void offerDraftRestore() {
		final DownloadPrefs store = new DownloadPrefs(this);
		// Drafts are kept per kind, so an activity never restores a service draft or the other way
		// round.
		String serviceJson = this.service
				.isActivity() ? store.fetchActivityDraft() : store
				.fetchSkillDraft();
		if (!StringUtils.isEmpty(serviceJson)) {
			final String savedDraft = serviceJson;
			String content = getString(R.string.continue_edit_tips,service.isActivity() ? getString(R.string.activity) : getString(R.string.service));
			DialogHelper
			.showDoubleButtonDialog(
					this,
					getString(R.string.save_note),
					content,
					getString(R.string.no),
					getString(R.string.yes), new DialogHelper.DoubleButtonListener() {
						@Override
						public void onRightButtonClick() {
							// Yes loads the parsed draft into the form. Both answers then erase
							// the stored draft, so the prompt only returns after a new draft is
							// saved on back.
							applyService(JSON.parseObject(savedDraft, Service.class));
							if (service.isActivity()) {
								store.eraseActivityDraft();
							} else {
								store.eraseSkillDraft();
							}
						}
						
						@Override
						public void onLeftButtonClick() {
							if (service.isActivity()) {
								store.eraseActivityDraft();
							} else {
								store.eraseSkillDraft();
							}
						}
					});
		}
	}

}
