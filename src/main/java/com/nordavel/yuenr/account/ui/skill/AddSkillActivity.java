/*
 * Adds a new skill under the category passed in by the caller and, once the server confirms it,
 * closes with the new skill's id. Publishing checks the form, shows a loading message and starts
 * uploadImages. The add request is sent from onMediaUploaded, and its reply is matched by URL in
 * onDataReceived.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.model.Category;

import unnamed.SkillApi;
import unnamed.SkillIdModel;

public class AddSkillActivity extends BasePublishSkillActivity {
	private Category category;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "category" extra must be present; it is read here before the title, getCategoryId()
		// or onPublish() use it.
		category = (Category)(getIntent().getSerializableExtra("category"));
		categoryId = category.id;
		initTitleBar(getString(R.string.add_skill_for_category, category.name));
		// A new skill: no delete row.
		findViewById(R.id.delete_skill_layout).setVisibility(View.GONE);
	}
	
	@Override
	protected long getCategoryId() {
		return category.id;
	}

	@Override
	protected void onConstantsLoaded() {
	}

	@Override
	protected void onPublish() {
		if (checkFormValid()) {
			showTextLoading(R.string.submit_skill_loading);
			uploadImages();
		}
	}

	@Override
	protected void onMediaUploaded() {
		// Sends the base class's form state in one add request, together with the uploaded image
		// URLs and the video and audio URLs and keys.
		load(SkillApi.addSkill(category.id, skillName, chargeType, timelength, selectedTypes, selectedPrices,
				addressId, addressText.getText().toString(), considerationContent, uploadedImageUrls, videoUrl,
				videoKey, audioUrl, audioKey, getExtraParams(), deadline));
	}
	
	@Override
	protected void onDataReceived(String url, Object data) {
		super.onDataReceived(url, data);
		if (url.equals("http://api.app.example/app/skill/add")) {
			SkillIdModel resp = (SkillIdModel)data;
			// Only a success finishes the screen; on failure the form stays open for another try.
			if (resp.isSuccess()) {
				Intent intent = new Intent();
				intent.putExtra("skill_id", resp.skillId);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	
}
