/*
 * Composes a moment from text, images and an optional linked skill. The publish button stays
 * disabled until at least one image is picked, and typed text is filtered and capped as it
 * changes. The visible skills load on create and feed SelectSkillActivity, whose result sets
 * selectedSkillId and selectedCategoryId. A successful publish finishes with RESULT_OK, adding
 * category_id only when a category is known; MomentFragment uses it to choose a tab.
 */
package com.nordavel.yuenr.moment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.account.ui.skill.BasePublishActivity;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import unnamed.BackButtonListener;
import unnamed.DialogHelper;
import unnamed.ExitDialogConfirmListener;
import unnamed.MomentApi;
import unnamed.PublishButtonListener;
import unnamed.SkillApi;
import unnamed.StringUtils;
import unnamed.TextChangeWatcher;
import unnamed.ViewHelper;

/**
 * 发布动态
 */
public class PublishMomentActivity extends BasePublishActivity {

	/** 输入文字 */
	private EditText contentEdit;

	/** 动态图片 */
	private List<File> imageFiles;

	/** 获取用户可见的技能列表 */
	private List<Skill> visibleSkills;
	/** 关联技能 */
	private View skillSelector;
	/** 技能名称 */
	private TextView skillNameView;
	/** 当前选择技能id */
	private long selectedSkillId = 0;
	/** 当前选择技能对应的类目id */
	private long selectedCategoryId = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		showTitleWithTextButton(getString(R.string.moment_publish_title), new BackButtonListener(this), getString(R.string.common_edit_publish),
				new PublishButtonListener(this));
		// Publish starts disabled; onImagesChanged and onAfterTextChanged enable it once images
		// exist.
		setRightButtonEnabled(false);
		inflateContent(R.layout.activity_publish_moment2);

		initViews();

		// The skill list feeds the skill selector. An empty list disables the selector in
		// onDataReceived.
		execute(SkillApi.getVisibleSkills(), false);
	}

	@Override
	public void onBackPressed() {
		// Back always asks for confirmation instead of closing at once.
		showExitDialog();
	}

	/**
	 * 选择技能后返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 1 is the skill picker started in onClick.
		case 1:
			if (resultCode == RESULT_OK) {
				Skill selectedSkill = (Skill) data.getSerializableExtra("current_selected_skill");
				selectedSkillId = selectedSkill.id;
				selectedCategoryId = selectedSkill.categoryId;
				skillNameView.setText(selectedSkill.name);
			}
			break;
		}
	}

	/**
	 * 触发返回dialog提示
	 */
	public static void triggerExitDialog(PublishMomentActivity activity) {
		activity.showExitDialog();
	}

	private void showExitDialog() {
		DialogHelper.showDoubleButtonDialog(this, getString(R.string.dialog_exit_edit), getString(R.string.dialog_message_exit_edit), getString(R.string.common_confirm), getString(R.string.common_cancel), new ExitDialogConfirmListener(
				this));
	}

	/**
	 * 触发发布动态
	 */
	public static void triggerPublish(PublishMomentActivity activity) {
		activity.publish();
	}

	/**
	 * 发布
	 */
	private void publish() {
		String content = contentEdit.getText().toString().trim();
		if (StringUtils.isEmpty(content)) {
		}
		// selectedSkillId stays 0 when no skill was picked.
		loadPage(MomentApi.publishMoment(selectedSkillId, content, imageFiles), R.string.common_publishing);
	}
	
	@Override
	protected void onImagesChanged() {
		// Only images decide whether publishing is allowed; text alone does not enable it.
		setRightButtonEnabled(hasSelectedImages());
	}

	/**
	 * 点击图片区域之外执行操作
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_skill_selector:
			Intent i = new Intent(this, SelectSkillActivity.class);
			i.putExtra("skill_list", (Serializable) visibleSkills);
			// Passes the current selection, which is 0 when none was picked.
			i.putExtra("current_selected_skill_id", selectedSkillId);
			startActivityForResult(i, 1);
			break;
		}
	}

	/**
	 * 输入文字变化
	 */
	@Override
	public void onAfterTextChanged(int viewId, String editable) {
		super.onAfterTextChanged(viewId, editable);
		switch (viewId) {
		case R.id.et_moment_description:
			// The text is filtered and capped at 10000 characters. It is written back only when
			// it changed. Surrounding spaces are trimmed in publish.
			String content = editable;
			content = StringUtils.stringFilterForDescription(content);
			final int CONTENT_MAX_LENGTH = 10000;
			content = truncateToLength(content, CONTENT_MAX_LENGTH);
			// setText fires this watcher again; on that pass the text is unchanged, so this
			// comparison stops the loop.
			if (!content.equals(editable)) {
				contentEdit.setText(content);
				// 设置光标为末尾
				contentEdit.setSelection(contentEdit.getText().length());
			}
			break;
		}
		// 检测发布是否可用
		setRightButtonEnabled(hasSelectedImages());
	}

	/** 初始化 */
	private void initViews() {
		contentEdit = (EditText) findViewById(R.id.et_moment_description);
		contentEdit.addTextChangedListener(new TextChangeWatcher(R.id.et_moment_description, this));
		skillSelector = findViewById(R.id.ll_skill_selector);
		skillNameView = (TextView) findViewById(R.id.tv_text_current_skill);
		skillSelector.setOnClickListener(this);

		initImageFlowLayout();
	}

	/** 检测发布是否可用 */
	private boolean hasSelectedImages() {
		// Refreshes imageFiles as a side effect. publish sends whatever this last stored.
		imageFiles = getImageFiles();
		if (imageFiles == null || imageFiles.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onDataReceived(String url, Object object) {
		if (url.equals("http://api.app.example/app/skill/getMyVisableSkills")) {
			visibleSkills = (List<Skill>) object;
			// 用户没有发布技能
			if (visibleSkills == null || visibleSkills.isEmpty()) {
				ViewHelper.disableView(skillSelector);
			}
		} else if (url.equals("http://203.0.113.10/app/dynamic/addDynamic")) {
			// category_id is added only when the picked skill had a positive category id;
			// otherwise MomentFragment receives no data and opens its first tab.
			if (selectedCategoryId > 0) {
				Intent i = new Intent();
				i.putExtra("category_id", selectedCategoryId);
				setResult(RESULT_OK, i);
			} else {
				setResult(RESULT_OK);
			}
			finish();
		}
	}

}
