/*
 * Lets the user edit up to 10 price-set rows. Each row is a view inflated into a vertical
 * container and is paired by index with an entry in the priceSets list. Rows are built from the
 * incoming list, or as one blank row when that list is empty, and the add button appends blank
 * rows. Deleting a row removes the view and the list entry at the same index, then renumbers the
 * tags of the remaining rows. Choosing a row's related skills opens BindingSkillActivity, and
 * onActivityResult applies the reply to the row recorded in boundPosition. On OK, hasInvalidRow
 * copies each row's fields into its PriceSet before the list is returned.
 */
package com.nordavel.yuenr.account.ui.skill;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.PriceSet;
import com.nordavel.yuenr.account.ui.BindingSkillActivity;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.LinkTouchMovementMethod;
import unnamed.ModelConverter;
import unnamed.DensityUtils;
import unnamed.SimplePriceWatcher;
import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.ViewHelper;
import unnamed.WebLinkSpan;
import unnamed.WordLimitWatcher;

/**
 * Edits a list of price sets for a service, capped at 10 rows. OK returns the list under
 * "service_price_sets", but only after every row passes the hasInvalidRow check.
 */
public class ServicePriceSetActivity extends BaseViewActivity implements View.OnClickListener {

    /**
     * Holds one inflated row per entry of priceSets. Child index i and priceSets.get(i) must stay
     * paired, because delete, binding and validation all look up both by the same index.
     */
    private LinearLayout priceSetContainer;
    private int serviceType;

    /**
     * Filled from the launch extra, grown by addNewPriceSetView and shrunk by the delete
     * listeners; this object is what OK returns as the result.
     */
    private List<PriceSet> priceSets = new ArrayList<>();

    /**
     * 启动设置套餐价格
     * @param priceSets 当前技能已有的套餐价格
     * @param serviceType 服务类型
     */
    public static void setPriceSet(Activity activity, List<PriceSet> priceSets, int serviceType, int requestCode) {
        // The list is cast to Serializable, so the caller must pass a list type that implements
        // it, such as ArrayList, or the cast fails.
        Intent intent = new Intent(activity, ServicePriceSetActivity.class);
        intent.putExtra("price_sets", (Serializable) priceSets);
        intent.putExtra("service_type", serviceType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Puts the same extras as the Activity overload, but the result goes to the fragment's
     * onActivityResult.
     */
    public static void setPriceSet(Fragment fragment, List<PriceSet> priceSets, int serviceType, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ServicePriceSetActivity.class);
        intent.putExtra("price_sets", (Serializable) priceSets);
        intent.putExtra("service_type", serviceType);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        showTitleWithButton(getString(R.string.price_setting), getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasInvalidRow returns true when a row is invalid. In that case a toast has
                // been shown and the screen stays open.
                if (!hasInvalidRow()) {
                    Intent intent = new Intent();
                    intent.putExtra("service_price_sets", (Serializable) priceSets);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        // The layout must be inflated before setupViews looks up its views.
        inflateContent(R.layout.activity_service_price_set);
        setupViews();
        showPriceSetRows();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // Entries are added to this activity's own list rather than adopting the extra's list
            // object.
            List<PriceSet> priceSets = (List<PriceSet>) intent.getSerializableExtra("price_sets");
            if (priceSets != null && !priceSets.isEmpty()) {
                this.priceSets.addAll(priceSets);
            }
            // Defaults to 5 when absent; setupViews compares against 5 to pick which fee-matters
            // page the link opens.
            serviceType = intent.getIntExtra("service_type", 5);
        }
    }

    private void setupViews() {
        TextView rateExplain = (TextView) findViewById(R.id.rate_explain);
        rateExplain.setText(getString(R.string.service_charge_tips, "服务"));

        // The tips text is wrapped in a WebLinkSpan over its whole length and appended after the
        // charge explanation; LinkTouchMovementMethod is needed for taps on the span to register.
        SpannableString spannableString = new SpannableString(getString(R.string.rate_tips));
        WebLinkSpan span = new WebLinkSpan(getString(R.string.rate_tips), this,
                "http://m.host.example" + (serviceType == 5 ?
                        getString(R.string.service_skill_fee_matters_url_activity) : getString(R.string.service_skill_fee_matters_url)),
                getString(R.string.service_skill_fee_matters_title));

        spannableString.setSpan(span, 0, getString(R.string.rate_tips).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        rateExplain.append(spannableString);
        rateExplain.setMovementMethod(new LinkTouchMovementMethod());

        // This must be assigned before showPriceSetRows adds the rows.
        priceSetContainer = (LinearLayout) findViewById(R.id.price_sets);
        findViewById(R.id.add_price_set).setOnClickListener(this);
    }

    private void showPriceSetRows() {
        // With no incoming sets, one blank row is shown at position 0 without a delete button, so
        // the screen starts with at least one row.
        if (priceSets.isEmpty()) {
            addNewPriceSetView(0, false);
        } else {
            int index = 0;
            for (final PriceSet priceSet : priceSets) {
                // Only index 0 gets deleteEnabled false. For example, three sets give rows 0, 1
                // and 2, with delete shown on rows 1 and 2.
                addPriceSetView(priceSet, index, index != 0);
                index ++;
            }
        }
    }

    /**
     * Builds an empty row at position, which callers set to priceSets.size(). It then appends a
     * new PriceSet, so the list and the container grow together and the position matches both.
     */
    private void addNewPriceSetView(int position, boolean deleteEnabled) {
        FrameLayout view = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.view_service_price_set, priceSetContainer, false);

        View delete = view.findViewById(R.id.delete);
        // The tag holds the row's current index; the listener reads it at click time because
        // indices shift after earlier rows are removed.
        delete.setTag(position);
        if (deleteEnabled) {
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view and the list entry are removed at the same index, then every
                    // remaining row's delete, close and related_layout tags are reset to its new
                    // index. For example, deleting row 1 of rows 0, 1, 2 makes the former row 2
                    // carry tag 1.
                    priceSetContainer.removeViewAt((int) v.getTag());
                    priceSets.remove(((int)v.getTag()));
                    for (int i = 0; i < priceSetContainer.getChildCount(); i++) {
                        View view = priceSetContainer.getChildAt(i);
                        view.findViewById(R.id.delete).setTag(i);
                        view.findViewById(R.id.close).setTag(i);
                        view.findViewById(R.id.related_layout).setTag(i);
                    }
                }
            });
        } else {
            // Rows without delete hide the button and give price_set_layout a 10dp bottom margin,
            // converted to pixels.
            delete.setVisibility(View.GONE);
            View priceSetLayout = view.findViewById(R.id.price_set_layout);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) priceSetLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, DensityUtils.dp2px(10.0F));
            priceSetLayout.setLayoutParams(layoutParams);
        }
        View relatedSkill = ViewHelper.findViewById(view, R.id.related_layout);
        relatedSkill.setTag(position);
        relatedSkill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembered so onActivityResult knows which row the returned bindings belong to.
                // The row's current bindings are looked up by this index and passed in converted
                // form to preselect them.
                boundPosition = ((int) v.getTag());
                // 跳转到已加入的绑定服务/技能行列表，并且选择已绑定的服务/技能
                BindingSkillActivity.bindLives(ServicePriceSetActivity.this,
                        ModelConverter.basicInfo2Skill(priceSets.get(boundPosition).bindingSkills), BIND_SKILL);
            }
        });
        EditText editText = (EditText) ViewHelper.findViewById(view, R.id.name);
        editText.addTextChangedListener(new WordLimitWatcher(editText));
        editText.requestFocus();
		EditText price = (EditText) ViewHelper.findViewById(view, R.id.money);
        price.addTextChangedListener(new SimplePriceWatcher(price, 8));
        priceSetContainer.addView(view);
        priceSets.add(new PriceSet());
    }

    /**
     * Builds a row prefilled from an existing PriceSet. Unlike addNewPriceSetView it adds no list
     * entry, since the set is already in priceSets at position.
     */
    private void addPriceSetView(final PriceSet priceSet, int position, boolean deleteEnabled) {
        FrameLayout view = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.view_service_price_set, priceSetContainer, false);

        final EditText name = (EditText) ViewHelper.findViewById(view, R.id.name);
        if (!StringUtils.isEmpty(priceSet.name)) {
            name.setText(priceSet.name);
        }
        final EditText money = (EditText) ViewHelper.findViewById(view, R.id.money);
        // A zero price is shown as the literal "0"; other values go through String.valueOf, so
        // 12.5 shows as "12.5".
        money.setText(priceSet.price != 0 ? String.valueOf(priceSet.price) : "0");

        // Only a positive maxNum is shown. Zero, or the -1 that hasInvalidRow writes for an empty
        // quota, leaves the field blank, so saving again keeps it at -1.
        if (priceSet.maxNum > 0) {
            EditText quota = (EditText) view.findViewById(R.id.quota);
            quota.setText(String.valueOf(priceSet.maxNum));
        }

        View delete = view.findViewById(R.id.delete);
        delete.setTag(position);
        if (deleteEnabled) {
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    priceSetContainer.removeViewAt(((int) v.getTag()));
                    priceSets.remove(((int)v.getTag()));
                    for (int i = 0; i < priceSetContainer.getChildCount(); i++) {
                        View view = priceSetContainer.getChildAt(i);
                        view.findViewById(R.id.delete).setTag(i);
                        view.findViewById(R.id.close).setTag(i);
                        view.findViewById(R.id.related_layout).setTag(i);
                    }
                }
            });
        } else {
            delete.setVisibility(View.GONE);
            View priceSetLayout = view.findViewById(R.id.price_set_layout);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) priceSetLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, DensityUtils.dp2px(10.0F));
            priceSetLayout.setLayoutParams(layoutParams);
        }

        // The close label reads has_associated when the set has at least one bound skill, and
        // not_associated when the list is null or empty; onActivityResult refreshes it the same
        // way.
        boolean hasBoundSkill = priceSet.bindingSkills != null && !priceSet.bindingSkills.isEmpty();
        ((TextView)ViewHelper.findViewById(view, R.id.close)).setText(!hasBoundSkill ? getString(R.string.not_associated)
                : getString(R.string.has_associated));
        // 绑定服务
        View relatedSkill = ViewHelper.findViewById(view, R.id.related_layout);
        relatedSkill.setTag(position);
        relatedSkill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener passes the captured priceSet's bindings. While the list and the
                // rows stay paired, that is the same object as priceSets.get(boundPosition), so
                // onActivityResult updates this very set.
                boundPosition = ((int) v.getTag());
                // 跳转到已加入的绑定服务/技能行列表，并且选择已绑定的服务/技能
                BindingSkillActivity.bindLives(ServicePriceSetActivity.this,
                        ModelConverter.basicInfo2Skill(priceSet.bindingSkills), BIND_SKILL);
            }
        });

        name.addTextChangedListener(new WordLimitWatcher(name));
        name.requestFocus();
		money.addTextChangedListener(new SimplePriceWatcher(money, 8));
        view.findViewById(R.id.name).requestFocus();
        priceSetContainer.addView(view);
    }

    /**
     * Request code 8193 for the binding screen, matched in onActivityResult.
     */
    private static final int BIND_SKILL = 8192 + 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_price_set:
                // The cap counts list entries; at 10 a toast naming the limit is shown and no row
                // is added.
                if (priceSets.size() < 10) {
                    addNewPriceSetView(priceSets.size(), true);
                } else {
                    ToastHelper.showToast(getString(R.string.tips_over_max_pricesets, 10));
                }
        }
    }

    /**
     * Index of the row whose bindings are being edited, set by each related_layout click before
     * the binding screen starts.
     */
    private int boundPosition;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies with request code BIND_SKILL are handled; a cancelled binding
        // screen leaves the row unchanged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case BIND_SKILL:
                        PriceSet priceSet = priceSets.get(boundPosition);
                        // The returned binding_skills list replaces the set's bindings, and the
                        // close label of the child at boundPosition is updated to match.
                        priceSet.bindingSkills = ModelConverter.skill2basicInfo((ArrayList) data.getSerializableExtra("binding_skills"));
                        boolean hasBoundSkill = priceSet.bindingSkills != null && !priceSet.bindingSkills.isEmpty();
                        ((TextView)ViewHelper.findViewById(priceSetContainer.getChildAt(boundPosition), R.id.close))
                                .setText(!hasBoundSkill ? getString(R.string.not_associated) : getString(R.string.has_associated));
                        break;
                }
                break;
        }
    }

    /**
     * Walks the rows in order, copying the trimmed name, the parsed price and the quota into the
     * paired PriceSet. It stops at the first row with an empty name or price, after a toast that
     * numbers rows from 1; rows before that one keep the values already copied.
     */
    private boolean hasInvalidRow() {
        boolean hasError = false;
        for (int i = 0; i < priceSetContainer.getChildCount(); i++) {
            PriceSet priceSet = priceSets.get(i);
            View view = priceSetContainer.getChildAt(i);
            EditText name = (EditText) view.findViewById(R.id.name);
            String temp = name.getText().toString().trim();
            if (StringUtils.isEmpty(temp)) {
                ToastHelper.showToast(getString(R.string.tips_priceset_is_empty, i + 1));
                hasError = true;
                break;
            } else {
                priceSet.name = temp;
            }

            EditText money = (EditText) view.findViewById(R.id.money);
            // The price text is not trimmed, unlike the name.
            String moneyText = money.getText().toString();
            if (StringUtils.isEmpty(moneyText)) {
                ToastHelper.showToast(getString(R.string.tips_priceset_is_empty, i + 1));
                hasError = true;
                break;
            } else {
                priceSet.price = Float.parseFloat(moneyText);
            }

            // An empty quota stores -1; otherwise the text is parsed as an int.
            EditText quota = (EditText) view.findViewById(R.id.quota);
            temp = quota.getText().toString();
            if (StringUtils.isEmpty(temp)) {
                priceSet.maxNum = -1;   // 无限制
            } else {
                priceSet.maxNum = Integer.parseInt(temp);
            }
        }
        return hasError;
    }
}
