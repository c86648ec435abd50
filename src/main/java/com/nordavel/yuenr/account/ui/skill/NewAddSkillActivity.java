/*
 * Lets the user choose what to publish: a skill, a live broadcast or a micro course. Tapping a row
 * marks it with an icon and opens the matching publish screen for a result; skill and live first
 * pass checkIsPublisher, while micro courses open directly. An OK result from any of them opens
 * MySkillActivity on tab 0 for live and tab 1 otherwise, then closes this screen.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.live.ui.PublishLiveActivity;
import com.nordavel.yuenr.ui.base.BaseCheckPublishActivity;

import unnamed.ViewHelper;

public class NewAddSkillActivity extends BaseCheckPublishActivity
		implements View.OnClickListener {

	private RelativeLayout liveLayout,microLayout,skillLayout;
	
	private ImageView liveIcon,microIcon,skillIcon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.new_add_skill_title));
		inflateContent(R.layout.activity_new_add_skill);
		bindViews();
	}

	private void bindViews() {
		liveLayout = (RelativeLayout) this.findViewById(R.id.layout_live);
		microLayout = (RelativeLayout) this.findViewById(R.id.layout_micro);
		skillLayout = (RelativeLayout) this.findViewById(R.id.layout_skill);
		
		liveIcon = (ImageView) this.findViewById(R.id.iv_live);
		microIcon = (ImageView) this.findViewById(R.id.iv_micro);
		skillIcon = (ImageView) this.findViewById(R.id.iv_skill);
		
		liveLayout.setOnClickListener(this);
		microLayout.setOnClickListener(this);
		skillLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_skill:
			//技能
			showModeIcon(0);
			// The skill icon is shown before the check, whereas the live icon appears only after
			// its check passes and the screen is opened.
			if (checkIsPublisher(R.string.become_publisher_tip_for_micro_skill, R.string.apply_publisher_for_micro_skill)) {
				// Request code 4 is matched in onActivityResult.
				startActivityForResult(new Intent(this,PublishServiceActivity.class), 4);
				showModeIcon(0);
			}
			break;
		case R.id.layout_live:
			//直播
			if (checkIsPublisher(R.string.become_publisher_tip_for_live, R.string.apply_publisher_for_micro_skill)) {
				openLiveActivity();
			
				showModeIcon(2);
			}
			break;
		case R.id.layout_micro:
			//微课
			showModeIcon(1);
			// Opened with request code 5 and no publisher check here.
			PublishMicroSkillActivity.publishMicroSkill(this, 5);
			break;
		default:
			break;
		}
	}

	private void openLiveActivity() {
		Intent intent = new Intent(this, PublishLiveActivity.class);
		// Request code 2 marks the live result in onActivityResult.
		intent.putExtra("publish_type", 2);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Non-OK results and unknown request codes leave this screen open.
		if (requestCode == 4 && resultCode == RESULT_OK) {
			MySkillActivity.showSkill(this, 1);
			this.finish();
		}else if (requestCode == 5 && resultCode == RESULT_OK) {
			MySkillActivity.showSkill(this, 1);
			this.finish();
		}else if (requestCode == 2 && resultCode == RESULT_OK) {
			MySkillActivity.showSkill(this, 0);
			this.finish();
		}
	}
	
	/**
	 * Rows for skill and live still run checkIsPublisher themselves.
	 */
	protected boolean needCheckPublisher() {
		//这里不需要通过检测
		return false;
	}
	
	/**
	 * Exactly one icon stays visible; any unknown mode falls back to the skill icon, as with mode
	 * 0.
	 */
	private void showModeIcon(int mode){
		switch (mode) {
		case 0:
			ViewHelper.hideView(liveIcon);
			ViewHelper.hideView(microIcon);
			ViewHelper.showView(skillIcon);
			break;
		case 1:
			ViewHelper.hideView(liveIcon);
			ViewHelper.showView(microIcon);
			ViewHelper.hideView(skillIcon);
			break;
		case 2:
			ViewHelper.showView(liveIcon);
			ViewHelper.hideView(microIcon);
			ViewHelper.hideView(skillIcon);
			break;

		default:
			ViewHelper.hideView(liveIcon);
			ViewHelper.hideView(microIcon);
			ViewHelper.showView(skillIcon);
			break;
		}
	}
}
