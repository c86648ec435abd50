/*
 * Publishes a skill in two steps. onPublish validates the form, then starts the image upload. Once
 * the media is uploaded, onMediaUploaded sends all form fields to the add-skill endpoint. A
 * successful response returns the new skill id to the caller.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.content.Intent;
import android.os.Bundle;

import com.nordavel.yuenr.R;

import unnamed.SkillApi;
import unnamed.SkillIdModel;
import unnamed.ToastHelper;

/**
 * 发布技能页面
 * 
 */
public class PublishSkillActivity extends BasePublishSkillActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.initTitleBar(getString(R.string.add_skill_title));
	}

	@Override
	protected void onConstantsLoaded() {
		
	}
	
	@Override
	protected long getCategoryId() {
		return this.categoryId;
	}

	@Override
	protected void onPublish() {
		// Any price equal to "0" or "0.00" aborts publishing with a toast before any upload
		// starts. The match is on exact strings.
		if (this.checkFormValid()) {
			for (String price : selectedPrices) {
				if ("0".equals(price) || "0.00".equals(price)) {
					ToastHelper.showToast(getString(R.string.service_price_is_zero));
					return;
				}
			}
			this.showTextLoading(R.string.request_publishing_skill);
			// The request itself goes out later, from onMediaUploaded, once the uploads finish.
			this.uploadImages();
		}
	}

	@Override
	protected void onDataReceived(String url, Object data) {
		super.onDataReceived(url, data);
		if (url.equals("http://api.app.example/app/skill/add")) {
			SkillIdModel result = (SkillIdModel) data;
			// An unsuccessful result leaves the screen open. On success the caller gets RESULT_OK
			// with "skill_id" in the intent.
			if (result.isSuccess()) {
				Intent intent = new Intent();
				intent.putExtra("skill_id", result.skillId);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	protected void onMediaUploaded() {
		this.load(SkillApi.addSkill(categoryId, skillName, chargeType, timelength,
											  selectedTypes, selectedPrices, addressId, addressText.getText().toString(),
											  considerationContent, uploadedImageUrls,
											  videoUrl, videoKey, audioUrl, audioKey, getExtraParams(), deadline));
	}

	
	
}
