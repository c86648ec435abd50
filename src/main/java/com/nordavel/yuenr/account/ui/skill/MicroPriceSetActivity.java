/*
 * Lets the user edit up to ten price sets for a micro skill, along with the distribution settings
 * held by the base class, and returns them to the caller. setPriceSet packs the sets, rates and
 * special distributor ids into the intent. onCreate reads them back, builds one row view per set
 * in priceSetContainer and shows the distribution views. priceSets and the container's children
 * stay in the same order, index for index: deleting a row removes the entry at that row's child
 * index, and validateAndCollect reads row i into priceSets.get(i). The OK button returns the
 * collected data with RESULT_OK only when validation passes.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.SetMealEntity;
import com.nordavel.yuenr.distribution.ui.AddDistributorActivity;
import com.nordavel.yuenr.distribution.ui.BaseDistributeActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.LinkTouchMovementMethod;
import unnamed.PriceInputWatcher;
import unnamed.SkillPeriodAdapter;
import unnamed.SelectDialogHelper;
import unnamed.StringUtils;
import unnamed.TextChangeWatcher;
import unnamed.ToastHelper;
import unnamed.WebLinkSpan;

/**
 * 发布微帖--价格设置
 */
public class MicroPriceSetActivity extends BaseDistributeActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Starts this screen for a result. priceSets is passed as a Serializable list under
	 * "price_sets"; when read back, the rates default to 0 and a missing id list becomes an empty
	 * one.
	 */
	public static void setPriceSet(Activity context, List<SetMealEntity> priceSets, int normalDistributionRate, int specialDistributionRate, boolean isUpdateTask, int skillType, ArrayList<Long> specialDistributionUserIds, int requestCode) {
		Intent intent = new Intent(context, MicroPriceSetActivity.class);
		intent.putExtra("price_sets", (Serializable)priceSets);
		intent.putExtra("extra_normal_percent", normalDistributionRate);
		intent.putExtra("extra_special_percent", specialDistributionRate);
		intent.putExtra("extra_is_edit", isUpdateTask);
		intent.putExtra("skill_type", skillType);
		intent.putExtra("user_list", specialDistributionUserIds);
		context.startActivityForResult(intent, requestCode);
	}
	
	private LinearLayout priceSetContainer;
	/**
	 * Parallel to priceSetContainer's children: entry i holds the data for row i.
	 */
	private List<SetMealEntity> priceSets = new ArrayList<SetMealEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before populatePriceSets, which builds rows from the sets read here.
		readIntentExtras();
		showTitleWithTextButton(getString(R.string.price_setting), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideKeyboard();
				finish();
			}
		}, getString(R.string.ok), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// validateAndCollect returns true when something is missing, so the result is sent
				// only when it returns false. On failure a toast has already been shown and the
				// screen stays open.
				if (!validateAndCollect()) {
					hideKeyboard();
					Intent intent = new Intent();
					intent.putExtra("service_price_sets", (Serializable)priceSets);
					intent.putExtra("extra_special_percent", specialPercent);
					intent.putExtra("user_list", distributorIds);
					intent.putExtra("extra_normal_percent", normalPercent);

					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		// The layout must be inflated before views are looked up, and initPriceSetViews must
		// assign priceSetContainer before populatePriceSets adds rows to it.
		inflateContent(R.layout.activity_micro_price_set);
		initPriceSetViews();
		populatePriceSets();
		findDistributeViews();
		showDistributeSettings();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.add_price_set:
			// At most ten sets are allowed. The new row is deletable, and its index is the current
			// count, so it lands at the end of both the container and priceSets.
			if(priceSets.size() < 10) {
				addNewPriceSetView(priceSets.size(), true);
			} else {
				ToastHelper.showToast(getString(R.string.tips_over_max_pricesets, 10));
			}
			break;
		case R.id.tv_add_distributor:
			// Opens the distributor picker with the current ids under request code 257.
			AddDistributorActivity.startActivity(this, distributorIds, 257);
			break;
		}
	}
	
	private void readIntentExtras() {
		
		Intent intent = getIntent();
		if (intent != null) {
			List<SetMealEntity> temp = (List<SetMealEntity>) intent.getSerializableExtra("price_sets");
			// An empty or missing list leaves priceSets empty, which makes populatePriceSets add
			// one default row.
			if(temp != null && !temp.isEmpty()) {
				priceSets.addAll(temp);
			}
			normalPercent=getIntent().getIntExtra("extra_normal_percent", 0);
			distributorIds=(ArrayList<Long>) getIntent().getSerializableExtra("user_list");
			// A missing id list becomes an empty one, so the picker and the returned result always
			// get a list.
			if(distributorIds==null)distributorIds=new ArrayList<Long>();
			specialPercent=getIntent().getIntExtra("extra_special_percent", 0);
		}
	}
	
	private void initPriceSetViews() {
		
		TextView rateExplainText = (TextView) findViewById(R.id.rate_explain);
		rateExplainText.setText(getString(R.string.service_charge_tips, "视听"));
		
		SpannableString str = new SpannableString(getString(R.string.rate_tips));
		// The whole rate_tips text becomes one link span appended after the explanation;
		// LinkTouchMovementMethod lets the span respond to touches.
		str.setSpan(new WebLinkSpan(getString(R.string.rate_tips), this, getString(R.string.micro_skill_fee_matters_url), getString(R.string.micro_skill_fee_instructions)), 0, getString(R.string.rate_tips).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		rateExplainText.append(str);
		rateExplainText.setMovementMethod(new LinkTouchMovementMethod());
		
		priceSetContainer = (LinearLayout) findViewById(R.id.price_sets);
		findViewById(R.id.add_price_set).setOnClickListener(this);
	}
	
	private void populatePriceSets() {
		
		// The first row is never deletable, so at least one set remains. Rows for existing sets
		// reuse their entities without adding new ones.
		if(priceSets.isEmpty()) {
			addNewPriceSetView(0, false);
		} else {
			int index = 0;
			for(SetMealEntity entity : priceSets) {
				addPriceSetView(entity, index, index == 0 ? false : true);
				index++;
			}
		}
	}
	
	/**
	 * 添加套餐
	 */
	private void addPriceSetView(SetMealEntity entity, int index, boolean canDelete) {

		// Builds a row for an entity already in priceSets, so unlike addNewPriceSetView it does
		// not append to the list.
		FrameLayout.LayoutParams layoutParams;
		final FrameLayout layout = (FrameLayout) LayoutInflater.from(
				MicroPriceSetActivity.this).inflate(
				R.layout.view_micro_price_set, priceSetContainer, false);
		if (!StringUtils.isEmpty(entity.name)) {
			((EditText) layout.findViewById(R.id.name)).setText(entity.name);
		}
		EditText price = (EditText) layout.findViewById(R.id.money);
		// A free price is shown as "0"; otherwise the stored price is shown with the cursor at its
		// end.
		if(!StringUtils.isPriceFree(entity.price)) {
			price.setText(String.valueOf(entity.price));
			price.setSelection(String.valueOf(entity.price).length());
		} else {
			price.setText("0");
			price.setSelection(1);
		}
		price.addTextChangedListener(new PriceInputWatcher(this, price, 8));
		final TextView limitView = (TextView) layout.findViewById(R.id.tv_limit);
		// A limit of 0 or less leaves the period label unset here.
		if (entity.limit > 0) {
			limitView.setText(String.valueOf(entity.limit)+ getString(R.string.month_period_validity));
		}
		limitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picking a period only changes the label; validateAndCollect parses the number
				// back out of it on OK.
				String[] periods = getResources().getStringArray(R.array.skill_period_validity);
				SelectDialogHelper.showSkillPeriodValidity(MicroPriceSetActivity.this, 
						new SkillPeriodAdapter(MicroPriceSetActivity.this, Arrays.asList(periods)), new SelectDialogHelper.SkillPeriodListener() {
							
							@Override
							public void onSelectSkillPeriodValidity(int which, String str) {
								limitView.setText(str);
							}
						});
			}
		});
		
		View deleteView = layout.findViewById(R.id.delete);
		// The row's child index is looked up at click time, so it stays correct after earlier rows
		// are removed. The entity is removed before the view, which keeps priceSets aligned with
		// the rows.
		if (canDelete) {
			deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					priceSets.remove(priceSetContainer.indexOfChild(layout));
					priceSetContainer.removeView(layout);
				}
			});
		} else {
			// A row that cannot be deleted hides its delete button and gets a 10 dp bottom margin
			// instead.
			deleteView.setVisibility(View.GONE);
			View priceSetLayout = layout.findViewById(R.id.price_set_layout);
			layoutParams = (FrameLayout.LayoutParams) priceSetLayout
					.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, DensityUtils.dp2px(10.0F));
			priceSetLayout.setLayoutParams(layoutParams);
		}
		final EditText nameText = (EditText) layout.findViewById(R.id.name);
		nameText.requestFocus();
		
		nameText.addTextChangedListener(new TextChangeWatcher(R.id.name, new TextChangeWatcher.TextChangeListener() {
			
			@Override
			public void onAfterTextChanged(int id, String text) {
				// Names are cut with truncateByWidth at 40. When that changes the text, the text
				// is replaced, the cursor moves to its end and the word-count toast is shown.
				String newText = truncateByWidth(text, 40);
				if(!newText.equals(text)){
					nameText.setText(newText);
					nameText.setSelection(newText.length());
					ToastHelper.showEditTextToast(nameText, getString(R.string.tips_words_count_constraints, 20));
				}
				
			}
		}));
		priceSetContainer.addView(layout);
	}
	
	/**
	 * 添加新的套餐
	 * @param index
	 * @param canDelete
	 */
	private void addNewPriceSetView(int index, boolean canDelete) {

		FrameLayout.LayoutParams layoutParams;
		final FrameLayout layout = (FrameLayout) LayoutInflater.from(
				MicroPriceSetActivity.this).inflate(
				R.layout.view_micro_price_set, priceSetContainer, false);
		EditText price = (EditText) layout.findViewById(R.id.money);
		price.addTextChangedListener(new PriceInputWatcher(this, price, 8));
		View deleteView = layout.findViewById(R.id.delete);
		if (canDelete) {
			deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					priceSets.remove(priceSetContainer.indexOfChild(layout));
					priceSetContainer.removeView(layout);
				}
			});
		} else {
			deleteView.setVisibility(View.GONE);
			View priceSetLayout = layout.findViewById(R.id.price_set_layout);
			layoutParams = (FrameLayout.LayoutParams) priceSetLayout
					.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, DensityUtils.dp2px(10.0F));
			priceSetLayout.setLayoutParams(layoutParams);
		}
		final TextView limitText = (TextView) layout.findViewById(R.id.tv_limit);
		// New rows default to a three-month validity, matching entity.limit set below.
		limitText.setText("3" + getString(R.string.month_period_validity));
		limitText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] periods = getResources().getStringArray(R.array.skill_period_validity);
				SelectDialogHelper.showSkillPeriodValidity(MicroPriceSetActivity.this, new SkillPeriodAdapter(MicroPriceSetActivity.this, Arrays.asList(periods)), new SelectDialogHelper.SkillPeriodListener() {
					
					@Override
					public void onSelectSkillPeriodValidity(int which, String str) {
						limitText.setText(str);
					}
				});
			}
		});

		final EditText nameText = (EditText) layout.findViewById(R.id.name);
		nameText.requestFocus();
		nameText.addTextChangedListener(new TextChangeWatcher(R.id.name, new TextChangeWatcher.TextChangeListener() {
			
			@Override
			public void onAfterTextChanged(int id, String text) {
				String newText = truncateByWidth(text, 40);
				if(!newText.equals(text)){
					nameText.setText(newText);
					nameText.setSelection(newText.length());
					ToastHelper.showEditTextToast(nameText, getString(R.string.tips_words_count_constraints, 20));
				}
			}
		}));
		priceSetContainer.addView(layout);
		// The entity is appended right after its row, so it sits at the same index as the new
		// child.
		SetMealEntity entity = new SetMealEntity();
		entity.limit = 3;
		priceSets.add(entity);
	}
	
	private boolean validateAndCollect() {
		
		View view;
		// Rows are walked in container order and written into the matching entity. The first row
		// with an empty trimmed name or an empty price stops the loop with a toast giving its
		// 1-based position; for example, child index 1 is reported as set 2.
		for(int i = 0; i < priceSetContainer.getChildCount(); i++) {
			SetMealEntity entity = priceSets.get(i);
			view = priceSetContainer.getChildAt(i);
			String title = ((EditText) view.findViewById(R.id.name)).getText().toString().trim();
			if(StringUtils.isEmpty(title)) {
				ToastHelper.showToast(getString(R.string.tips_priceset_is_empty, i + 1));
				return true;
			} else {
				entity.name = title;
			}
			
			String priceStr = ((EditText) view.findViewById(R.id.money)).getText().toString();
			if(StringUtils.isEmpty(priceStr)) {
				ToastHelper.showToast(getString(R.string.tips_priceset_is_empty, i + 1));
				return true;
			} else {
				entity.price = priceStr;
			}
			
			// An empty label or the forever label becomes limit -1. Otherwise the month suffix is
			// stripped and the rest parsed, so "3" plus the suffix gives 3.
			String period = ((TextView) view.findViewById(R.id.tv_limit)).getText().toString();
			if(StringUtils.isEmpty(period) || getString(R.string.deadline_forever).equals(period)) {
				entity.limit = -1;
			} else {
				entity.limit = Integer.parseInt(period.replaceAll(getString(R.string.month_period_validity), ""));
			}
		}
		
		// Only once every row is valid does the base class's distribution check decide the result.
		return isDistributeInputIncomplete();
	}


	/**
	 * 隐藏软键盘
	 */
	private void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) MicroPriceSetActivity.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
				MicroPriceSetActivity.this.getCurrentFocus()
						.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
