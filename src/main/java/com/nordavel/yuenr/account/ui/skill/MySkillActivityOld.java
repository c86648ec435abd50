/*
 * Shows the user's skills as a row of scrolling tabs plus a drop-down name panel, with the details
 * of the skill at selectedIndex below. The list is fetched on create, and each server reply is
 * dispatched by URL in onDataReceived, which changes the list and calls refreshSkillList to
 * redraw. Coming back from the edit screen (request 1) either drops the skill or reloads it.
 * Coming back from category selection (request 2) loads the new skill, and pendingAction tells the
 * single-skill reply whether to update in place or to append. The switch row opens and closes the
 * panel, and scrolling, pausing or picking a name closes it.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.common.model.Image;
import com.nordavel.yuenr.ui.base.BaseDetailActivity;
import com.nordavel.yuenr.view.ScrollChangedView;
import com.nordavel.yuenr.view.SkillNameView;

import java.util.List;

import unnamed.SkillTabClickListener;
import unnamed.EmptySkillAddListener;
import unnamed.SlideDownListener;
import unnamed.SlideUpListener;
import unnamed.DeleteSkillListener;
import unnamed.BaseResponse;
import unnamed.ImageLoaderHelper;
import unnamed.SkillApi;
import unnamed.StringUtils;
import unnamed.DialogHelper;
import unnamed.ToastHelper;
import unnamed.OnSkillNameItemClickListener;

public class MySkillActivityOld extends BaseDetailActivity implements View.OnClickListener, ScrollChangedView.OnScrollChangedListener, OnSkillNameItemClickListener {
	
	private View emptyView;
	private View contentView;
	private HorizontalScrollView skillScrollView;
	private LinearLayout skillTabContainer;
	private SkillNameView skillNameView;
	private ImageView arrowImage;
	private TextView orderNumText;
	private TextView descriptionView, priceSpaceView, priceDescView, priceTypeView, profileView;
	
	private View sellButtonLayout;
	private Button onOffButton;
	private Button offlineButton;
	
	/**
	 * Set in buildSkillTabs and reused by highlightTab, so the scroll leaves the selected tab's
	 * left margin in view.
	 */
	private int tabPadding;
	
	private List<Skill> skills;
	private Skill selectedSkill;
	
	private RotateAnimation arrowUpAnimation;
	private RotateAnimation arrowDownAnimation;
	private TranslateAnimation slideDownAnimation;
	private TranslateAnimation slideUpAnimation;
	
	/**
	 * Records which slide ran last, so the switch row, scrolling and onPause know whether the
	 * panel is open.
	 */
	private boolean panelExpanded = false;
	
	/**
	 * 1 appends the next single-skill reply as a new skill, and 2 applies it to the selected one.
	 * It is set just before that load and is not cleared afterwards.
	 */
	private int pendingAction;
	/**
	 * Index into skills of the skill on show. refreshSkillList and the edit, sale and delete paths
	 * read it, so it must stay within the list while the list is non-empty.
	 */
	private int selectedIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_my_skill_old);
		initViews();
		initAnimations();
		
		load(SkillApi.getMySkills(0));
		
	}
	
	/**
	 * Closing here means the panel is hidden when the screen comes back.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (panelExpanded) {
			collapsePanel();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				int opType = data.getIntExtra("operate_type", 0);
				if (opType == 1) {
					// The edited skill was deleted, and stepping back one keeps the index in
					// range. For example, deleting index 2 of 3 leaves 1, and deleting index 0
					// clamps -1 back to 0. A list left empty shows the empty view.
					skills.remove(selectedIndex);
					selectedIndex--;
					if (selectedIndex < 0) { selectedIndex = 0; }
					refreshSkillList();
				} else if (opType == 2) {
					pendingAction = 2;
					// Reloads the edited skill, and the reply is applied to the one at
					// selectedIndex.
					load(SkillApi.getSingleSkill(skills.get(selectedIndex).id));
				}
				break;
			case 2:
				pendingAction = 1;
				load(SkillApi.getSingleSkill(data.getLongExtra("skill_id", -1)));
				break;
			}
		}
	}
	
	/**
	 * Hands the full list to the name panel and hides the panel, then rebuilds one tab per skill.
	 * Every tab gets a left margin and the last one also a right margin, and each click listener
	 * is given its tab's index. A null or empty list leaves the container cleared.
	 */
	private void buildSkillTabs(int selIndex) {
		
		skillNameView.setData(skills);
		skillNameView.setVisibility(View.GONE);
		skillTabContainer.removeAllViews();
		
		if (skills == null || skills.isEmpty()) { return; }
		tabPadding = getResources().getDimensionPixelSize(R.dimen.item_padding);
		int count = skills.size();
		for (int i=0;i<count;i++) {
			String name = skills.get(i).name;
			TextView tab = (TextView)getLayoutInflater().inflate(R.layout.item_my_skill_tab, null);
			tab.setText(name);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = tabPadding;
			if (i == count - 1) {
				params.rightMargin = tabPadding;
			}
			if (i == selIndex) {
				tab.setSelected(true);
			}
			skillTabContainer.addView(tab, params);
			tab.setOnClickListener(new SkillTabClickListener(this, i));
		}
		
	}
	
	/**
	 * selIndex must be a valid tab index, since the chosen tab's left edge drives the scroll.
	 */
	private void highlightTab(int selIndex) {
		View selTab = null;
		int tabCount = skills.size();
		for (int i=0;i<tabCount;i++) {
			View tab = skillTabContainer.getChildAt(i);
			if (i == selIndex) {
				tab.setSelected(true);
				selTab = tab;
			} else {
				tab.setSelected(false);
			}
		}
		skillScrollView.smoothScrollTo(selTab.getLeft() - tabPadding, 0);
	}
	
	private void collapsePanel() {
		skillNameView.startAnimation(slideUpAnimation);
		arrowImage.startAnimation(arrowUpAnimation);
		panelExpanded = false;
	}
	
	private void expandPanel() {
		skillNameView.startAnimation(slideDownAnimation);
		arrowImage.startAnimation(arrowDownAnimation);
		panelExpanded = true;
	}
	
	private void showSkill(Skill skill) {
		showImages(skill.imageList, true);
		orderNumText.setText(getString(R.string.order_num, skill.orderNum));
		setOnOffLineButtonText(skill);
		bindDescription(skill);
		skill.priceSpace = null;
		bindPriceSpace(skill.getPriceSpace());
		bindPriceDesc(skill);
		bindPriceType(skill);
		bindProfile(skill);
	}
	
	/**
	 * Status 2 shows only the offline button, which opens the edit screen. Any other status shows
	 * the sale toggle: it is labelled to take the skill off sale when visibleFlag is 1 and to put
	 * it on sale otherwise.
	 */
	public void setOnOffLineButtonText(Skill skill) {
		if (skill.status == 2) {
			sellButtonLayout.setVisibility(View.GONE);
			offlineButton.setVisibility(View.VISIBLE);
			
		}else {
			sellButtonLayout.setVisibility(View.VISIBLE);
			offlineButton.setVisibility(View.GONE);
			
			if (skill.visibleFlag == 1) {
				//正在上架
				onOffButton.setText(R.string.set_off_line_text);
			} else {
				//已经下架
				onOffButton.setText(R.string.set_on_line_text);
			}
		}
	}

	/**
	 * An empty list shows the empty view under a plain title. Otherwise the title gets an add
	 * button, and the tabs and details are rebuilt for selectedIndex.
	 */
	private void refreshSkillList() {
		
		if(skills.isEmpty()) {
			setTitleText(getString(R.string.activity_skill_management_title));
			emptyView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
		} else{
			showTitleWithButton(getString(R.string.activity_skill_management_title), getString(R.string.add_text), new EmptySkillAddListener(this));
			emptyView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			buildSkillTabs(selectedIndex);
			
			showSkill(skills.get(selectedIndex));
		}
		
	}
	
	/**
	 * Each run lasts 300 ms. The arrow turns about its centre, 0 to 180 degrees on collapse and
	 * 180 to 360 on expand, and fill-after holds the end angle between runs. The panel slides down
	 * from one of its own heights above into place and back up, with listeners that show and hide
	 * it.
	 */
	private void initAnimations() {
		//箭头
		arrowUpAnimation = new RotateAnimation(0, 180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		arrowUpAnimation.setDuration(300);
		arrowUpAnimation.setFillAfter(true);
		
		arrowDownAnimation = new RotateAnimation(180, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		arrowDownAnimation.setDuration(300);
		arrowDownAnimation.setFillAfter(true);
		
		//技能列表
		slideDownAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, 
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1f,
				Animation.RELATIVE_TO_SELF, 0);
		slideDownAnimation.setDuration(300);
		slideDownAnimation.setAnimationListener(new SlideDownListener(this));
		
		slideUpAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, 
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1f);
		slideUpAnimation.setDuration(300);
		slideUpAnimation.setAnimationListener(new SlideUpListener(this));
		
	}
	
	private void initViews() {
		
		emptyView = findViewById(R.id.empty_view);
		contentView = findViewById(R.id.content_view);
		
		skillScrollView = (HorizontalScrollView)findViewById(R.id.skill_name_scroll_view);
		skillTabContainer = (LinearLayout)findViewById(R.id.skill_tab_container);
		skillNameView = (SkillNameView)findViewById(R.id.skill_name_panel);
		arrowImage = (ImageView)findViewById(R.id.switch_img);
		titleText = (TextView)findViewById(R.id.item_title);
		orderNumText = (TextView)findViewById(R.id.order_num);
		
		sellButtonLayout = findViewById(R.id.sell_button_layout);
		onOffButton = (Button)findViewById(R.id.on_off_line_button);
		offlineButton = (Button)findViewById(R.id.off_line_button);
		
		findViewById(R.id.add_skill_btn).setOnClickListener(this);
		findViewById(R.id.skill_switch_layout).setOnClickListener(this);
		findViewById(R.id.edit_skill_button).setOnClickListener(this);
		findViewById(R.id.skill_switch_layout).setOnClickListener(this);
		onOffButton.setOnClickListener(this);
		offlineButton.setOnClickListener(this);
		
		skillNameView.setOnSkillNameItemClickListener(this);
		
		ScrollChangedView scrollView = (ScrollChangedView)findViewById(R.id.scroll_view);
		scrollView.setOnScrollChangedListener(this);
		
		setDesView();
		setPriceSpaceView();
		setPriceDescView();
		setPriceTypeView();

		setProfileView();
		
	}
	
	private void setDesView() {
		descriptionView = (TextView) findViewById(R.id.skill_description);
	}

	private void setPriceSpaceView() {
		priceSpaceView = (TextView) findViewById(R.id.price_space);
	}

	private void setPriceDescView() {
		priceDescView = (TextView) findViewById(R.id.price_desc);
	}

	private void setPriceTypeView() {
		priceTypeView = (TextView) findViewById(R.id.price_type);
	}

	private void setProfileView() {
		profileView = (TextView) findViewById(R.id.profile_name);
	}

	/** The skill's first image (its cover) when showCover is set. */
	private void showImages(List<Image> images, boolean showCover) {
		if (showCover && images != null && !images.isEmpty()) {
			ImageLoaderHelper.getInstance().displaySkillMiddleImage((ImageView) findViewById(R.id.skill_image),
					images.get(0).url, R.drawable.default_logo_small);
		}
	}

	private void bindDescription(Skill skill) {
		descriptionView.setText(StringUtils.delHTMLTag(skill.description));
	}

	private void bindPriceSpace(String priceSpace) {
		priceSpaceView.setText(priceSpace);
	}

	private void bindPriceDesc(Skill skill) {
		priceDescView.setText(skill.getPriceUnit(this));
	}

	private void bindPriceType(Skill skill) {
		showSkillService(priceTypeView, skill);
	}

	private void bindProfile(Skill skill) {
		profileView.setText(skill.nickname);
	}

	@Override
	protected void orderMicroSkill() {
		// A list of my skills has no audio-visual page to show.
	}

	/** The name panel's slides show it from their start and hide it at their end. */
	public void setSkillNamePanelVisible(boolean visible) {
		skillNameView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** The sale dialog's confirm: the skill it was opened for goes off sale when on sale, else on sale. */
	public void switchSelectedSkillSale() {
		load(selectedSkill.visibleFlag == 1 ? SkillApi.offlineSkill(selectedSkill.id) : SkillApi.onlineSkill(selectedSkill.id));
	}

	private void showSaleDialog(){
		// The skill is captured here, so the confirm and both sale replies act on it even if
		// another tab is picked in the meantime.
		selectedSkill = skills.get(selectedIndex);
		DialogHelper.showDoubleButtonDialog(this, getString(selectedSkill.visibleFlag == 1 ? R.string.confirm_set_offsell :
				R.string.confirm_set_onsell), getString(R.string.confirm_text), 
				getString(R.string.cancel_text), new DeleteSkillListener(this));
	}
	
	private void openEditSkill() {
		Intent intent = new Intent(this, EditSkillActivity.class);
		intent.putExtra("skill", skills.get(selectedIndex));
		startActivityForResult(intent, 1);
	}
	
	public void openSelectCategory() {
		Intent intent = new Intent(this, SelectCategoryActivity.class);
		intent.putExtra("publish_type", 1);
		startActivityForResult(intent, 2);
	}
	
	@Override
	public void onScrollChanged(int scrollX, int scrollY) {
		
		if (panelExpanded) {
			collapsePanel();
		}
		
	}

	@Override
	public void onSkillNameItemClick(int position) {
		selectedIndex = position;
		collapsePanel();
		highlightTab(position);
		showSkill(skills.get(position));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.skill_switch_layout:
			if (panelExpanded) {
				collapsePanel();
			} else {
				expandPanel();
			}
			
			break;
		case R.id.on_off_line_button:
			showSaleDialog();
			break;
		case R.id.add_skill_btn:
			// At most five skills: from five up, a toast is shown instead of the category picker.
			if(skills.size() >= 5){
				ToastHelper.showToast(getString(R.string.skills_sall_limit));
			}else{
				openSelectCategory();
			}
			break;
		case R.id.edit_skill_button:
		// Both buttons open the edit screen for the selected skill.
		case R.id.off_line_button:
			openEditSkill();
			break;
		}
	}
	
	@Override
	protected void onDataReceived(String url, Object data) {
		super.onDataReceived(url, data);
		if (url.equals("http://api.app.example/app/skill/getMySkills")) {
			// The list is replaced but selectedIndex is kept, and it is 0 on the first load.
			this.skills = (List<Skill>)data;
			refreshSkillList();
			
		} else if (url.equals("http://api.app.example/app/skill/setOffSell")) {
			BaseResponse resp = (BaseResponse)data;
			if (resp.isSuccess()) {
				// On success the flag is flipped locally and the buttons are redrawn, with no
				// reload.
				selectedSkill.visibleFlag = 0;
				setOnOffLineButtonText(selectedSkill);
			}
			
		} else if (url.equals("http://api.app.example/app/skill/setOnSell")) {
			BaseResponse resp = (BaseResponse)data;
			if (resp.isSuccess()) {
				selectedSkill.visibleFlag = 1;
				setOnOffLineButtonText(selectedSkill);
			}
			
		} else if (url.equals("http://api.app.example/app/skill/prepareUpdate")) {
			Skill skill = (Skill)data;
			if (pendingAction == 1) {
				//新增
				skill.status = 0;
				skill.visibleFlag = 1;
				skill.deleteFlag = 0;
				skills.add(skill);
				selectedIndex = skills.size() - 1;
				refreshSkillList();
			} else if (pendingAction == 2) {
				//修改
				skills.get(selectedIndex).updateData(skill);
				refreshSkillList();
			}
		}
	}
	
}
