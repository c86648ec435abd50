package com.nordavel.yuenr.account.ui.skill;

import android.content.Intent;
import android.os.Bundle;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.model.Category;

import unnamed.AddSkillResponse;
import unnamed.SkillApi;

public class AddSkillActivity extends BasePublishSkillActivity {
	private Category category;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "category" extra must be present; it is read here before the title, getCategoryId()
		// or publish() use it.
		category = (Category)(getIntent().getSerializableExtra("category"));
		setTitleText(getString(R.string.add_skill_for_category, category.name));
		setEditMode(false);
	}
	
	@Override
	protected long getCategoryId() {
		return category.id;
	}

	@Override
	protected void publish() {
		sendRequest(SkillApi.addSkill(category.id, skillName, priceType, price, priceUnit, priceDesc, serviceType, content, serviceArea, getImageFiles()), R.string.submit_skill_loading);
	}
	
	@Override
	protected void onRequestSuccess(String url, Object data) {
		super.onRequestSuccess(url, data);
		// Only a successful add closes this screen. It hands the new "skill_id" back with
		// RESULT_OK; on failure the form stays open for another try.
		if (url.equals("http://203.0.113.10/app/skill/add")) {
			AddSkillResponse resp = (AddSkillResponse)data;
			if (resp.isSuccess()) {
				Intent intent = new Intent();
				intent.putExtra("skill_id", resp.skillId);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	
}
