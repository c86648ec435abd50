/*
 * Lets the user enter a sale price, adjust the distribution settings held by
 * BaseDistributeActivity, and return both to the caller. The launch extras seed the price, the two
 * percentages, the skill type and the distributor id list. onCreate then inflates the layout and,
 * in this order, sets up the price views, the inherited distribution views, the prefilled price
 * and the distribution settings. OK runs submitPrice, which returns the price, both percentages
 * and the id list under the same keys the launcher used.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.distribution.ui.BaseDistributeActivity;

import java.util.ArrayList;

import unnamed.LinkTouchMovementMethod;
import unnamed.PriceInputWatcher;
import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.WebLinkSpan;

/**
 * 服务设置价格
 */
public class SetSalePriceActivity extends BaseDistributeActivity implements View.OnClickListener {

    private EditText priceEdit;
    private TextView descriptionHint;
    private String price;

    /**
     * Only the value 1 is tested: 1 picks one set of label, link and hint texts, and any other
     * value picks the live-price ones.
     */
    private int skillType;      //技能类型

    /**
     * @param normalPercent  默认比例
     * @param specialPercent 特别比例
     * @param skillType      1为视听，2为直播
     */
    public static void startPriceActivity(Activity activity, String price, int normalPercent, int specialPercent, boolean isEdit,
                                          int skillType, ArrayList<Long> userIds, int code) {

        Intent intent = new Intent(activity, SetSalePriceActivity.class);
        intent.putExtra("price", price);
        intent.putExtra("extra_normal_percent", normalPercent);
        intent.putExtra("extra_special_percent", specialPercent);
        intent.putExtra("extra_is_edit", isEdit);
        intent.putExtra("skill_type", skillType);
        // A null list is allowed; readIntentExtras replaces it with an empty one.
        intent.putExtra("user_list", userIds);
        activity.startActivityForResult(intent, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitleWithButton(getString(R.string.price_setting), getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPrice();
            }
        });
        // The extras are read before any views are set up, because initPriceViews needs skillType
        // and fillPriceText needs price.
        readIntentExtras();
        inflateContent(R.layout.activity_sale_price);
        initPriceViews();
        findDistributeViews();
        fillPriceText();
        showDistributeSettings();
    }

    private void readIntentExtras() {
        price = getIntent().getStringExtra("price");
        normalPercent = getIntent().getIntExtra("extra_normal_percent", 0);
        // Defaults to 2 when absent, which selects the non-1 texts in initPriceViews.
        skillType = getIntent().getIntExtra("skill_type", 2);
        distributorIds = ((ArrayList) getIntent().getSerializableExtra("user_list"));
        if (distributorIds == null) {
            distributorIds = new ArrayList<>();
        }
        specialPercent = getIntent().getIntExtra("extra_special_percent", 0);
    }

    private void initPriceViews() {
        priceEdit = (EditText) findViewById(R.id.et_price);
        descriptionHint = (TextView) findViewById(R.id.tv_description_hint);
        priceEdit.setHint(getString(R.string.input_price_hint,
                StringUtils.getSkillType(skillType)));
        priceEdit.addTextChangedListener(new PriceInputWatcher(this, priceEdit, 8));

        ((TextView) findViewById(R.id.tv_label)).setText(
                skillType == 1 ? "视听价格" : getString(R.string.live_price));

        // The tips text becomes a WebLinkSpan over its whole length, linking to the fee page
        // chosen by skillType, and is appended after the charge tips. LinkTouchMovementMethod
        // makes the span respond to taps.
        SpannableString spannableString = new SpannableString(getString(R.string.rate_tips));
        WebLinkSpan span = new WebLinkSpan(getString(R.string.rate_tips), this,
                skillType == 1 ?
                        getString(R.string.micro_skill_fee_matters_url) : getString(R.string.live_service_fee_matters_url),
                skillType == 1 ?
                        getString(R.string.micro_skill_fee_instructions) : getString(R.string.live_service_fee_instructions));

        spannableString.setSpan(span, 0, getString(R.string.rate_tips).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        descriptionHint.setText(getString(R.string.service_charge_tips,
                skillType == 1 ? "视听" : "直播"));
        descriptionHint.append(spannableString);
        descriptionHint.setVisibility(View.VISIBLE);

        descriptionHint.setMovementMethod(new LinkTouchMovementMethod());
    }

    private void fillPriceText() {
        if (!StringUtils.isEmpty(price)) {
            priceEdit.setText(price);
            // Places the cursor after the last character of the prefilled price.
            priceEdit.setSelection(price.length());
        }
    }

    /**
     * An empty price only shows a toast. Otherwise the result is returned only when
     * isDistributeInputIncomplete() returns false.
     */
    private void submitPrice() {
        // The text is taken untrimmed and stored back into price before the empty check.
        price = priceEdit.getText().toString();
        if (StringUtils.isEmpty(price)) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_info,"价格"));
        } else {
            if (!isDistributeInputIncomplete()) {
                Intent intent = new Intent();
                intent.putExtra("price", price);
                intent.putExtra("extra_normal_percent", normalPercent);
                intent.putExtra("extra_special_percent", specialPercent);
                intent.putExtra("user_list", distributorIds);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
