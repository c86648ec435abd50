/*
 * Shows a tag picker with two panels: an editable panel of the user's tags, seeded from the
 * caller's list, and a panel of recommended tags loaded from the server. Callers start it through
 * a static launcher, which puts a type code (301, 302, 101 or 201), an optional category id and
 * the current tags into the intent. The type picks the title and which recommendation request is
 * sent. Listeners on each panel keep the two in step and enforce the four-tag limit. On confirm,
 * type 302 first saves the tags to the server and returns them only when the save succeeds; every
 * other type returns them at once.
 */
package com.nordavel.yuenr.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;
import com.nordavel.yuenr.view.YYTagPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.TagInfo;
import unnamed.CategoryApi;
import unnamed.UserApi;
import unnamed.BaseResponse;
import unnamed.TagListResult;
import unnamed.ListUtils;
import unnamed.StringUtils;
import unnamed.ToastHelper;

/**
 * 标签选择页
 * 
 */
public class EditTagActivity extends BaseHttpActivity
{

	private long categoryId; // 项目类别ID
	private int tagType; // 标签查询类别
	private List<String> initialTags; // 初始标签

	private TextView recommendTitleView;
	private YYTagPanel selectTagPanel;
	private YYTagPanel inputTagPanel;

	/***
	 * 启动用户标签选择页面
	 * 
	 * @param activity
	 * @param requestCode
	 * @param extraTag 用户填写的标签
	 */
	public static void selectUserTag(Activity activity, int requestCode, List<String> extraTag)
	{
		Intent intent = new Intent(activity, EditTagActivity.class);
		intent.putExtra("select_label_type", 301);
		if (!ListUtils.isNullOrEmpty(extraTag))
		{
			intent.putStringArrayListExtra("extra_tags", (ArrayList<String>) extraTag);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/***
	 * 启动用户标签选择页面，确认时提交用户标签
	 * 
	 * @param activity
	 * @param requestCode
	 * @param extraTag 用户填写的标签
	 */
	public static void selectUserTagFromMyInfo(Activity activity, int requestCode, List<String> extraTag)
	{
		Intent intent = new Intent(activity, EditTagActivity.class);
		intent.putExtra("select_label_type", 302);
		if (!ListUtils.isNullOrEmpty(extraTag))
		{
			intent.putStringArrayListExtra("extra_tags", (ArrayList<String>) extraTag);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 启动直播标签选择页
	 * 
	 * @param activity
	 * @param categoryId
	 * @param requestCode
	 */
	public static void selectLiveTag(Activity activity, long categoryId, List<String> extraTag, int requestCode)
	{
		Intent intent = new Intent(activity, EditTagActivity.class);
		intent.putExtra("select_label_type", 101);
		intent.putExtra("category_id", categoryId);
		if (!ListUtils.isNullOrEmpty(extraTag))
		{
			intent.putStringArrayListExtra("extra_tags", (ArrayList<String>) extraTag);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/***
	 * 启动微技能标签选择页面
	 * 
	 * @param activity
	 * @param categoryId
	 * @param extraTag 用户填写的标签
	 * @param requestCode
	 */
	public static void selectMicroSkillTag(Activity activity, long categoryId, List<String> extraTag, int requestCode)
	{
		Intent intent = new Intent(activity, EditTagActivity.class);
		intent.putExtra("select_label_type", 201);
		intent.putExtra("category_id", categoryId);
		if (!ListUtils.isNullOrEmpty(extraTag))
		{
			intent.putStringArrayListExtra("extra_tags", (ArrayList<String>) extraTag);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/***
	 * 启动微技能标签选择页面
	 * 
	 * @param fragment 引用的Fragment来启动
	 * @param categoryId
	 * @param extraTag 用户填写的标签
	 * @param requestCode
	 */
	public static void selectMicroSkillTag(Fragment fragment, long categoryId, List<String> extraTag, int requestCode)
	{
		// The request is started from the fragment, so the result comes back to that fragment's
		// onActivityResult.
		Intent intent = new Intent(fragment.getContext(), EditTagActivity.class);
		intent.putExtra("select_label_type", 201);
		intent.putExtra("category_id", categoryId);
		if (!ListUtils.isNullOrEmpty(extraTag))
		{
			intent.putStringArrayListExtra("extra_tags", (ArrayList<String>) extraTag);
		}
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		readIntentExtras();

		int titleId;
		switch (tagType)
		{
			case 301:
			case 302:
			{
				titleId = R.string.select_user_tag_title;
				break;
			}
			case 101:
			{
				titleId = R.string.select_live_tag_title;
				break;
			}
			case 201:
			{
				titleId = R.string.select_micro_skill_label_title;
				break;
			}
			default:
			{
				titleId = R.string.add_tag;
				break;
			}
		}
		showTitleWithButton(getString(titleId), getString(R.string.ok), new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Type 302 (from selectUserTagFromMyInfo) requires at least one tag; the result is
				// returned from onDataReceived once the save response arrives.
				if (tagType == 302)
				{
					List<String> tags = getSelectedTags();
					if (ListUtils.isNullOrEmpty(tags))
					{
						ToastHelper.showToast(getString(R.string.toast_for_empty_info, getString(R.string.label)));
					} else
					{
						load(UserApi.updateTags(tags));
					}
				} else
				{
					returnSelectedTags();
				}
			}
		});
		inflateContent(R.layout.activity_edit_tag);

		initViews();
		loadRecommendedTags();
	}

	@Override
	protected void onDataReceived(String path, Object data)
	{
		super.onDataReceived(path, data);
		if (path.equals("http://api.app.example/app/category/getTagNamesByCategory"))
		{
			TagInfo tag = (TagInfo) data;
			if (tag != null)
			{
				// The category response is one ';'-separated string, so "a;b;c" gives three tags;
				// the current input tags are passed along with the new ones.
				String[] tags = tag.tagNames.split(";");
				selectTagPanel.addTags(inputTagPanel.getAllTags(), Arrays.asList(tags));
				recommendTitleView.setVisibility(View.VISIBLE);
				selectTagPanel.setVisibility(View.VISIBLE);
			}
		} else if (path.equals("http://api.app.example/app/u/getRecommendUserTags"))
		{
			TagListResult tag = (TagListResult) data;
			// The recommendation panel and its title stay hidden unless the response has at least
			// one tag.
			if (tag != null && tag.tags != null && tag.tags.size() > 0)
			{
				selectTagPanel.addTags(inputTagPanel.getAllTags(), tag.tags);
				recommendTitleView.setVisibility(View.VISIBLE);
				selectTagPanel.setVisibility(View.VISIBLE);
			}
		} else if (path.equals("http://api.app.example/app/u/saveUserTags"))
		{
			BaseResponse response = (BaseResponse) data;
			// Only a successful save closes the page with a result.
			if (response.isSuccess())
			{
				returnSelectedTags();
			}
		}
	}

	/**
	 * Errors are passed to the base handler; a failed save under type 302 leaves the page open.
	 */
	@Override
	protected void onErrorResponse(String path, String status, String message)
	{
		super.onErrorResponse(path, status, message);
	}

	@Override
	protected void onRetry()
	{
		super.onRetry();
	}

	@Override
	public void onBackPressed()
	{
		// Back always cancels and drops any edits, even for type 302.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	private void readIntentExtras()
	{
		Intent intent = getIntent();
		tagType = intent.getIntExtra("select_label_type", 0);
		categoryId = intent.getLongExtra("category_id", 0);
		// initialTags is null when the caller passed no tags, and it is handed to the panel as it
		// is; a missing type gives 0, which uses the default title and sends no request.
		initialTags = intent.getStringArrayListExtra("extra_tags");
	}

	private void initViews()
	{
		recommendTitleView = (TextView) findViewById(R.id.recommend_tag);
		inputTagPanel = (YYTagPanel) findViewById(R.id.input_tags);
		// The limit of 4 tags must stay in step with the checks in the listeners and in
		// getSelectedTags.
		inputTagPanel.setMaxTagCounts(4);
		inputTagPanel.setMaxTagLength(20);
		inputTagPanel.setEditMode(true);
		inputTagPanel.addTags(null, initialTags);
		inputTagPanel.setOnEditListener(new YYTagPanel.OnEditListener()
		{

			@Override
			public void onEdit(int actionType, String tag)
			{
				switch (actionType)
				{
					case 1:
					{
						// Action 1 on the input panel marks the same tag in the recommendation
						// panel, action 2 unmarks it, and action 16 only shows the limit toast.
						selectTagPanel.updateTagStatus(tag, true);
						break;
					}
					case 2:
					{
						selectTagPanel.updateTagStatus(tag, false);
						break;
					}
					case 16:
					{
						ToastHelper.showToast(getString(R.string.tips_add_tags_limit, 4));
						break;
					}
					default:
						break;
				}
			}
		});
		selectTagPanel = (YYTagPanel) findViewById(R.id.select_tags);
		selectTagPanel.setEditMode(false);
		selectTagPanel.setOnEditListener(new YYTagPanel.OnEditListener()
		{

			@Override
			public void onEdit(int actionType, String tag)
			{
				switch (actionType)
				{
					case 4:
					{
						List<String> inputTags = inputTagPanel.getAllTags();
						// At four tags the pick is refused, and the tag is unmarked again so that
						// the recommendation panel does not show it as chosen.
						if (inputTags.size() < 4)
						{
							inputTagPanel.addTag(tag, true);
						} else
						{
							ToastHelper.showToast(getString(R.string.tips_add_tags_limit, 4));
							selectTagPanel.updateTagStatus(tag, false);
						}
						break;
					}
					case 8:
					{
						// Action 8 on the recommendation panel removes the same tag from the input
						// panel.
						inputTagPanel.removeTag(tag);
						break;
					}
					default:
						break;
				}
			}
		});
	}

	private void loadRecommendedTags()
	{
		// Types 301 and 302 ask for recommended user tags, 101 and 201 ask for tags of categoryId,
		// and any other type asks for nothing.
		switch (tagType)
		{
			case 301:
			case 302:
			{
				execute(UserApi.getRecommendUserTags(), false);
				break;
			}
			case 201:
			case 101:
			{
				execute(CategoryApi.getTagNamesByCategory(categoryId), false);
				break;
			}
			default:
			{
				break;
			}
		}
	}

	/** 整理选择或填写的标签输出 */
	private List<String> getSelectedTags()
	{
		List<String> selectedTags = inputTagPanel.getAllTags();
		// Text still in the edit box is added only while there is room and it is not a duplicate:
		// three tags plus "x" gives four, while four tags ignore the box.
		if (selectedTags.size() < 4)
		{
			String editTag = inputTagPanel.getEditTag();
			if (!StringUtils.isEmpty(editTag) && !selectedTags.contains(editTag))
			{
				selectedTags.add(editTag);
			}
		}
		return selectedTags;
	}

	private void returnSelectedTags()
	{
		List<String> retult = getSelectedTags();
		// An empty list returns RESULT_CANCELED; otherwise the same list goes under both
		// "live_label" and "extra_tags".
		if (retult != null && !retult.isEmpty())
		{
			Intent intent = new Intent();
			intent.putStringArrayListExtra("live_label", (ArrayList<String>) retult);
			intent.putStringArrayListExtra("live_label", (ArrayList<String>) retult);
			intent.putStringArrayListExtra("extra_tags", (ArrayList<String>) retult);
			setResult(Activity.RESULT_OK, intent);
		} else
		{
			setResult(Activity.RESULT_CANCELED);
		}
		finish();
	}

}
