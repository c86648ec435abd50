/*
 * First step of the publisher application: the user enters a name and an ID number, picks front
 * and back images of the card, and taps the submit button. That button checks the ID number and
 * the image count, then opens BecomPublisherSecondActivity with the name, identity type, number
 * and both local image paths. The identity type is fixed to the ID card here. The submit button
 * starts disabled and is re-evaluated through the base class's input-change hook. When the second
 * step returns result code 1, this screen finishes as well.
 */
package com.nordavel.yuenr.account.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.IdentityType;
import com.nordavel.yuenr.account.ui.info.BaseIdentityAuthenticationActivity;
import com.nordavel.yuenr.common.model.ImageFile;

import java.util.ArrayList;

import unnamed.TextFormatUtils;
import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.ViewHelper;

public class BecomePublisherActivity extends BaseIdentityAuthenticationActivity
		implements View.OnClickListener {
	public View chooseIdImageLayout;
	private View firstIdImageLayout;
	private View secondIdImageLayout;
	private ImageView firstIdImage;
	private ImageView secondIdImage;
	private String firstIdImagePath;
	private String secondIdImagePath;

	/**
	 * Set by the tile click just before the picker opens; onImageSelected fills the front slot for
	 * 0 and the back slot for any other value.
	 */
	private int selectedIdImageIndex = 0;// 选中第几张身份证照片

	private ArrayList<String> idImagePaths = new ArrayList<String>();// 上传身份证照片的本地路径集合

	/** 申请的哪个身份 */
	private int becomeRole;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentExtras();
		inflateContent(R.layout.activity_become_publisher);
		findIdentityViews();
		initIdCardViews();
		showPlainTitle(getString(R.string.become_publisher));
	}
	
	private void readIntentExtras() {
		becomeRole = getIntent().getIntExtra("become_role",0);
	}
	
	/**
	 * Replaces the base picture grid with the two-tile front/back chooser.
	 */
	protected void initIdCardViews() {
		submitButton = (Button) findViewById(R.id.btn_submit);

		chooseIdImageLayout = findViewById(R.id.choose_id_image);
		firstIdImageLayout = findViewById(R.id.ll_id_image_first);
		secondIdImageLayout = findViewById(R.id.ll_id_image_second);
		firstIdImage = (ImageView) findViewById(R.id.id_image_first);
		secondIdImage = (ImageView) findViewById(R.id.id_image_second);

		pictureGridView.setVisibility(View.GONE);
		chooseIdImageLayout.setVisibility(View.VISIBLE);

		firstIdImageLayout.setOnClickListener(this);
		secondIdImageLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		ViewHelper.disableView(submitButton);

		// Type 1 with the ID card name is what onClick compares against to decide whether the
		// 18-character check applies, and the length filter below caps input at the same 18.
		identityType = new IdentityType();
		identityType.type = 1;
		identityType.name = getString(R.string.idcard);
		identityTypeText.setText(identityType.name);
		idNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});// 设置最大值

		// While this stays false, onInputChanged recomputes the button state on every call.
		submitEnabled = false;
	}
	
	/**
	 * 设置提交有效/无效
	 */
	private void updateSubmitState() {
		// isFormComplete comes from the base class; each call enables or disables the button,
		// rather than only enabling it.
		ViewHelper.setViewEnabled(submitButton, isFormComplete());
	}
	
	@Override
	protected int getInputChangeAction() {
		// Returns 1 where the second step returns 0; the base class decides what each value
		// triggers.
		return 1;
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_id_image_first :// 选照片（正面）
				selectedIdImageIndex = 0;
				showSelectPictureDialog(10);
				break;
			case R.id.ll_id_image_second :// 选照片（反面）
				selectedIdImageIndex = 1;
				showSelectPictureDialog(10);
				break;
			case R.id.btn_submit :// 点击下一步
				// The path list is rebuilt on every tap, so it holds zero, one or two entries
				// depending on which images were picked; startSecondStep requires exactly two.
				idImagePaths.clear();
				if (!StringUtils.isEmpty(firstIdImagePath)) {
					idImagePaths.add(firstIdImagePath);
				}
				if (!StringUtils.isEmpty(secondIdImagePath)) {
					idImagePaths.add(secondIdImagePath);
				}
				// Only the ID card type gets the format check: the number must be exactly 18
				// characters and pass TextFormatUtils.isIDCard, so, for example, a 17-character
				// number shows the wrong-number toast.
				if (identityType.name.equals(getString(R.string.idcard))) {// 证件类型为身份证
					if (idNumber.length() == 18 && TextFormatUtils.isIDCard(idNumber)) {
						startSecondStep();
					} else {
						ToastHelper.showToast(R.string.toast_wrong_id_number);
					}
				} else {
					startSecondStep();
				}
				break;
		}
	}
	
	@Override
	protected void onInputChanged() {
		if (!submitEnabled) {
			updateSubmitState();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 is what the second step sets after an anchor application; RESULT_OK (-1)
		// from its other branch leaves this screen open.
		if(resultCode == 1){
			finish();
		}
	}

	@Override
	protected void onImageSelected(ImageFile imgFile) {
		if (selectedIdImageIndex == 0) {
			firstIdImagePath = imgFile.Path;
			firstIdImage.setImageURI(Uri.parse("file://" + imgFile.Path));
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) firstIdImage
					.getLayoutParams();
			param.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			param.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			firstIdImage.setLayoutParams(param);
		} else {
			secondIdImagePath = imgFile.Path;
			secondIdImage.setImageURI(Uri.parse("file://" + imgFile.Path));
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) secondIdImage
					.getLayoutParams();
			param.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			param.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			secondIdImage.setLayoutParams(param);
		}
	}
	
	protected void startSecondStep() {
		// Nothing happens unless the button's text is exactly 下一步.
		if(submitButton.getText().equals("下一步")){
			if (idImagePaths.size() == 2) {
				Intent intent = new Intent(BecomePublisherActivity.this,
						BecomPublisherSecondActivity.class);
				intent.putExtra("REALNAME", realName);
				intent.putExtra("TYPE", identityType);
				intent.putExtra("IDNUM", idNumber);
				// These extra keys are the ones BecomPublisherSecondActivity.readIntentExtras
				// reads.
				intent.putStringArrayListExtra("URLS", idImagePaths);
				startActivityForResult(intent, 2);
			} else {
				ToastHelper.showToast("请上传两张图片");
			}
		}
	}
}
