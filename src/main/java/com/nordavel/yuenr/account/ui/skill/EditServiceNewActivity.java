/*
 * Reuses the activity-publishing screen to edit an existing service identified by skill id.
 * onCreate prepares an empty Service, lets the base build the form, relabels the publish button
 * and fetches the service. Responses then drive the rest in onDataReceived. The prepareUpdate data
 * is copied into service and shown, and a course-type request follows whose tag set fills the tag
 * view. A successful updateSkill returns RESULT_OK with operate_type 2 to the caller.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.ActivitySetList;
import com.nordavel.yuenr.account.model.Service;
import com.nordavel.yuenr.account.ui.fragment.ActivityInfoNewActivity;

import java.util.ArrayList;

import unnamed.ListUtils;
import unnamed.DialogHelper;
import unnamed.SkillApi;
import unnamed.ViewHelper;

public class EditServiceNewActivity extends ActivityInfoNewActivity {

	/**
	 * The context must be an Activity, because it is cast to one to start this screen for a result
	 * under requestCode.
	 */
	public static void EditService(Context context, long skillId, int requestCode) {
		Intent intent = new Intent(context, EditServiceNewActivity.class);
		intent.putExtra("skill_id", skillId);
		((Activity)context).startActivityForResult(intent, requestCode);
	}

	private long skillId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so that skillId and a non-null service with an empty image
		// list exist during base setup.
		initService();
		super.onCreate(savedInstanceState);
		initPublishButton();
		load(SkillApi.fetchService(skillId));
	}
	
	@Override
	public void onBackPressed() {
		// If nothing was entered the screen finishes at once; otherwise a dialog asks before
		// discarding.
		boolean hasModified = hasInput();
		if(hasModified){
			String content = getString(R.string.publish_skill_leave_dialog_content,getString(R.string.activity));
			DialogHelper.showDoubleButtonDialog(this, getString(R.string.tip), content, 
					getString(R.string.cancel), getString(R.string.sure_leave), new DialogHelper.DoubleButtonListener() {
						
						@Override
						public void onRightButtonClick() {
							finish();						
						}
						
						@Override
						public void onLeftButtonClick() {
							
						}
					});			
		}else{
			finish();
		}
	}
	
	@Override
	protected void submitService() {
		load(SkillApi.updateService(service,uploadedImageUrl,null,null,null));
	}
	
	@Override
	protected void onDataReceived(String url, Object data) {
		super.onDataReceived(url, data);
		if(url.equals("http://api.app.example/app/skill/prepareUpdate")) {
			Service s = (Service) data;
			service.copy(s);
			updateView();
			load(SkillApi.getCourseType());
		} else if(url.equals("http://api.app.example/app/skill/v2/updateSkill")) {
			Intent intent = new Intent();
			intent.putExtra("operate_type", 2);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if(url.equals("http://api.app.example/app/skill/getSkillNewTypeSet")){			
        	tags = ((ActivitySetList)data).set;
        	if(!ListUtils.isNullOrEmpty(tags)) {
        		// A service with no type yet defaults to the first tag; an empty or null tag list
        		// leaves the tag view as it is.
        		if(service.newType == null) {
        			tagView.setText(tags.get(0));
        			service.newType = tags.get(0);
        		} else {        		
        			tagView.setText(service.newType);
        		}
        	}	
        }
	}
	
	private void initService() {
		// -1 marks a missing id.
		skillId = getIntent().getLongExtra("skill_id", -1);
		service = new Service();
		service.imageUrls = new ArrayList<>();
	}
	
	private void initPublishButton() {
		Button btn=(Button)ViewHelper.findViewById(EditServiceNewActivity.this, R.id.btn_publish);
		btn.setText(R.string.start_update);
	}
	
}
