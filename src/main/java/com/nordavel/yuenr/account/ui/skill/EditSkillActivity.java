/*
 * Edits an existing skill on the form inherited from BasePublishSkillActivity. The skill from the
 * intent supplies the id and category; once constants load, the full record is fetched, replaces
 * it, and fills the form. Publishing validates the form, collects removed images, rejects a zero
 * price, then uploads media, and onMediaUploaded sends the update with the deleted image ids.
 * Delete and update each return RESULT_OK with operate_type 1 or 2, but only when the response
 * reports success.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.common.model.Image;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.BaseResponse;
import unnamed.DialogHelper;
import unnamed.ImageLoaderHelper;
import unnamed.MediaEntry;
import unnamed.SkillApi;
import unnamed.StringUtils;
import unnamed.ToastHelper;

public class EditSkillActivity extends BasePublishSkillActivity {

	private Skill skill;
	/**
	 * A set, so publishing again after a failed upload still adds each removed id only once.
	 */
	Set<Long> deletedImageIds = new HashSet<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so skill is already set when the inherited setup runs.
		skill = (Skill) getIntent().getSerializableExtra("skill");
		super.onCreate(savedInstanceState);
		initTitleBar(getString(R.string.edit_skill_title));
	}

	@Override
	protected void onConstantsLoaded() {
		load(SkillApi.getSingleSkill(skill.id));
	}

	/**
	 * 服务原来的分类id。
	 */
	@Override
	protected long getCategoryId() {
		return skill.categoryId;
	}

	@Override
	protected void onPublish() {
		if (!checkFormValid())
			return;
		//图片被删除
		List<Image> images = pictureAdapter.getRemoteImageList();
		for (Image oldImage : skill.imageList) {
			if (!images.contains(oldImage)) {
				deletedImageIds.add(oldImage.id);
			}
		}
		// Only the exact strings "0" and "0.00" are rejected; "0.0" passes. The removed ids are
		// already collected when this check returns early.
		for(String p:selectedPrices){
			if("0".equals(p)||"0.00".equals(p)){
				ToastHelper.showToast(getString(R.string.service_price_is_zero));
				return;
			}
		}
		showTextLoading(R.string.request_publishing_skill);
		uploadImages();
	}

	private void populateForm() {
		skillNameEdit.setText(skill.name);
		categoryId = skill.categoryId;
		categoryText.setText(skill.categoryName);
		// 收费方式
		chargeType = skill.chargeType;
		selectChargeTypeById(skill.chargeType);
		// 时间长度
		if (skill.chargeType == 2 && skill.timeLength > 0) {
			timelengthEdit.setText(skill.getTimeLengthStr());
		}
		//价格及类型列表
		int[] types = skill.getServiceTypeArray();
		String[] prices = skill.getServicePriceArray();
		for (int i = 0; i < types.length; i++) {
			int type = types[i];
			String price = prices[i];
			if (type == 1) { // 在线
				typeOnlineCheckbox.setChecked(true);
				typeOnlineEdit.setText(price);
				typeOnlineEdit.setSelection(typeOnlineEdit.getText().length());
				// Each type sets the address row's visibility in turn, so the last one wins. For
				// types [3, 1] the row ends up hidden even though the in-store type is checked.
				addressLayout.setVisibility(View.GONE);
			} else if (type == 2) { // 上门
				typeSellerVisitCheckbox.setChecked(true);
				typeSellerVisitEdit.setText(price);
				typeSellerVisitEdit.setSelection(typeSellerVisitEdit.getText().length());
				addressLayout.setVisibility(View.GONE);
			} else if (type == 3) { // 到店
				typeBuyerVisitCheckbox.setChecked(true);
				typeBuyerVisitEdit.setText(price);
				typeBuyerVisitEdit.setSelection(typeBuyerVisitEdit.getText().length());
				//地址
				addressLayout.setVisibility(View.VISIBLE);
				if (skill.address != null) {
					// A non-empty gate is appended directly to the address with no separator.
					addressText.setText(skill.address.address + (StringUtils.isEmpty(skill.address.gate) ? "" : skill.address.gate));
					addressId = skill.address.id;
				}
			}
		}
		//封面图
		if (!skill.imageList.isEmpty()) {//封面图
			String url = skill.imageList.get(0).url;
			ImageLoaderHelper.getInstance().displaySkillMiddleImage(coverImage, url, R.drawable.default_logo_small);
			coverImage.setVisibility(View.VISIBLE);
			coverEditLayout.setVisibility(View.GONE);
		} else {
			coverImage.setVisibility(View.GONE);
			coverEditLayout.setVisibility(View.VISIBLE);
		}
		// 服务描述
		descriptionContent = skill.description;
		descriptionText.setText(StringUtils.delHTMLTag(descriptionContent));
		//注意
		if (!StringUtils.isEmpty(skill.consideration)) {
			considerationContent = skill.consideration;
			considerationText.setText(considerationContent);
		}
		//视频
		pictureAdapter.setVideoAndNotify(skill.videoUrl, skill.videoThumbnailUrl, skill.videoStatus);

		//语音
		if (skill.hasVoice()) {
			// The form has no recorder: the voice is kept as it is.
			audioUrl = skill.voiceUrl;
		}
		//额外图片
		if (skill.imageList.size() > 1) {
			List<MediaEntry> extraImages = new ArrayList<>();
			for (Image image : skill.imageList.subList(1, skill.imageList.size())) {
				MediaEntry entry = new MediaEntry(2);
				entry.image = image;
				// The image id doubles as the entry's timestamp.
				entry.timeStamp = image.id;
				extraImages.add(entry);
			}
			pictureAdapter.addImageAndNotify(extraImages);
		}
		//截止日期
		if (!StringUtils.isEmpty(skill.deadline)) {
			deadlineText.setText(skill.deadline);
		}
	}

	@Override
	public void onClick(View view) {
		// The inherited handler runs first for every click; only the delete button is handled
		// here.
		super.onClick(view);
		if (view.getId() == R.id.delete_skill) {
			DialogHelper.showDoubleButtonDialog(this,
					getString(R.string.warn_delete_skill, getString(R.string.skill)),
					getString(R.string.cancel), getString(R.string.sure_delete), new DialogHelper.DoubleButtonListener() {
						@Override
						public void onRightButtonClick() {
							showTextLoading(R.string.processing);
							load(SkillApi.deleteSkill(skill.id));
						}

						@Override
						public void onLeftButtonClick() {
						}
					});
		}
	}

	@Override
	protected void onDataReceived(String url, Object result) {
		super.onDataReceived(url, result);
		if (url.equals("http://api.app.example/app/skill/delete")) {
			// A failed response leaves the screen open.
			if (((BaseResponse) result).isSuccess()) {
				Intent data = new Intent();
				data.putExtra("operate_type", 1);
				setResult(RESULT_OK, data);
				finish();
			}
		} else if (url.equals("http://api.app.example/app/skill/update")) {
			if (((BaseResponse) result).isSuccess()) {
				Intent data = new Intent();
				data.putExtra("operate_type", 2);
				setResult(RESULT_OK, data);
				finish();
			}
		}else if (url.equals("http://api.app.example/app/skill/prepareUpdate")) {
			// Replaces the intent's skill, so removed images are later compared against this
			// fetched list.
			skill = (Skill) result;
			populateForm();
		}
	}

	@Override
	protected void onMediaUploaded() {
		showTextLoading(R.string.request_publishing_skill);
		// Sends the record's own category id and voice length, not values taken from the form.
		load(SkillApi.updateSkill(skill.categoryId, skillName, chargeType, timelength,
				selectedTypes, selectedPrices, addressId, descriptionContent, considerationContent, uploadedImageUrls, videoUrl, videoKey,
				audioUrl, audioKey, skill.voiceLength, deadline, skill.id,
				deletedImageIds));
	}

}
