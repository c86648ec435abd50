/*
 * Loads an existing micro skill and fills the shared publish form from it for editing. onCreate
 * takes the skill passed in the intent and picks an initial media type (2 for audio, otherwise 1).
 * It then lets the base activity build the form and requests the skill's details. onDataReceived
 * replaces the skill with the prepareUpdateV3 response and calls fillFormFromSkill to copy its
 * fields into the inherited views and fields. Leaving by back press or by the close button goes
 * through a confirmation dialog that cancels uploads before finishing.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.os.Bundle;
import android.view.View;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Skill;

import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.DialogHelper;
import unnamed.SkillApi;
import unnamed.StringUtils;

public class EditMicroSkillActivity extends BasePublishMicroSkillActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The intent must carry a Skill under "skill"; its id is used below to request the full
		// record.
		skill = (Skill) getIntent().getSerializableExtra("skill");
		// Media type is set before super.onCreate so it is already in place while the base class
		// sets itself up; fillFormFromSkill may change it later from the server copy.
		if(skill.isMicroAudio()){
			mediaType = 2;
		}else{
			mediaType = 1;
		}
		super.onCreate(savedInstanceState);
		showCloseTitle(getString(R.string.edit_micro_skill_title), new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				confirmLeave();
			}});
		titleText.setTextColor(getResources().getColor(R.color.orange));
		publishText.setText(R.string.start_update);
		load(SkillApi.getSingleMicroSkill(skill.id));
	}

	@Override
	protected boolean isEditMode() {
		return true;
	}
	
	
	private void fillFormFromSkill(){
		distributionRate = skill.distributionRate;
		// Only media types 1 and 2 from the server override the value chosen in onCreate; any
		// other value keeps it.
		if(skill.microMediaType==1){
			mediaType = 1;
		}else if(skill.microMediaType==2){
			mediaType = 2;
		}

		titleEdit.setText(skill.name);
		titleEdit.setSelection(titleEdit.getText().length());
		
		// A skill with no category name is treated as uncategorized, with categoryId -1 and the
		// choose prompt.
		if(StringUtils.isEmpty(skill.categoryName)) {
			categoryId = -1;
			categoryText.setText(getString(R.string.please_choose));
		} else {
			categoryId = skill.categoryId;
			categoryText.setText(skill.categoryName);
		}
		if(!StringUtils.isEmpty(skill.description)){
			descriptionHtml = skill.description;
			// Only descriptions containing HTML tags are shown in the web view. Plain ones are
			// kept in descriptionHtml and not displayed here.
			if(StringUtils.hasHTMLTag(skill.description)){
				descriptionWebView.loadDataWithBaseURL("", StringUtils.addHtmlStyle(descriptionHtml), "text/html", "utf-8", null);
				descriptionText.setText("");
				descriptionWebView.setVisibility(View.VISIBLE);
			}
		}
		
		// Only the first server price set is carried over. Its limit sets the deadline label: for
		// example 6 gives "6" plus the month suffix, while 0 or -1 shows the forever label.
		if(!ListUtils.isNullOrEmpty(skill.priceSets)){//有报名费
			priceSets.add(skill.priceSets.get(0));
			priceText.setText(getString(R.string.has_set));
			deadlineText.setText(priceSets.get(0).limit > 0 ? priceSets.get(0).limit + getString(R.string.month_period_validity) : getString(R.string.deadline_forever));
		}else{
			// Without price sets a default set is added and labelled with a three-month validity.
			addDefaultPriceSet();
			deadlineText.setText("3" + getString(R.string.month_period_validity));
		}
		
		distributionRate = skill.distributionRate;
		specialDistributeRate = skill.specialDistributeRate;
		specialDistributeUserIds = skill.specialDistributeUserIds;

		// A local cover path wins over a remote URL; only the remote case also hides the cover
		// edit layout.
		if(!StringUtils.isEmpty(skill.coverNativePath)) {
			coverImage.setVisibility(View.VISIBLE);
			ImageLoaderHelper.getInstance().displayLocalImage(coverImage, skill.coverNativePath, R.drawable.default_logo_small);
		} else if (!StringUtils.isEmpty(skill.coverImageUrl)) {
			ImageLoaderHelper.getInstance().displayImage(coverImage, skill.coverImageUrl, R.drawable.default_logo_small);
			coverImage.setVisibility(View.VISIBLE);
			coverEditLayout.setVisibility(View.GONE);
		}
		
		// Existing media items go into the course list and hide topView; an empty or null list
		// shows topView instead.
		if(!ListUtils.isNullOrEmpty(skill.videolist)){
			courseAdapter.addDataAndNotify(skill.videolist);
			topView.setVisibility(View.GONE);
		}else{
			topView.setVisibility(View.VISIBLE);
		}
		updateMediaLabels(mediaType);
	}
	
	private void updateMediaLabels(int mediaType) {
		// Both known types use the same category text and differ only in the add label (video for
		// 1, audio for 2); other values leave the labels untouched.
		if(mediaType==1){
			skillCategoryText.setText(getString(R.string.micro_skill_category));
			addVideoText.setText(getString(R.string.micro_add_video));
		}else if(mediaType==2){
			skillCategoryText.setText(getString(R.string.micro_skill_category));
			addVideoText.setText(getString(R.string.micro_add_audio));
		}
	}
	
	@Override
	protected void onDataReceived(String url, Object data) {
		super.onDataReceived(url, data);
		// Only this response refills the form; every url is passed to super first.
		if(url.equals("http://api.app.example/app/skill/prepareUpdateV3")) {
			skill = (Skill) data;
			fillFormFromSkill();
		} 
	}
	
	private void confirmLeave() {
		DialogHelper.showDoubleButtonDialog(this,
				getString(R.string.tip),
				getString(R.string.publish_micro_skill_leave_dialog_content),
				getString(R.string.cancel), getString(R.string.sure_leave),
				new DialogHelper.DoubleButtonListener() {

					// Only the confirm button leaves; the cancel button keeps the user on the
					// form.
					@Override
					public void onRightButtonClick() {
						cancelUploads();
						finish();
					}

					@Override
					public void onLeftButtonClick() {
					}
				});
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored while the loading indicator is shown, so the user cannot leave from here
		// in the middle of a request.
		if(!isLoadingShown()){
			confirmLeave();
		}
	}
}
