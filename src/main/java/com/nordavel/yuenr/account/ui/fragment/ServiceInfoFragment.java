/*
 * Edits the text fields of a service: its title, address, category, tags and price sets, all kept
 * on the shared service model. onViewCreated binds the views and then copies the model into them.
 * Each row click starts a picker activity with its own request code, and onActivityResult matches
 * that code to write the picked value back to both the model and the view. The title goes into the
 * model as it is typed. checkEmpty validates the fields and clearInput resets them; like
 * updateView, both read the bound views, so they work only after onViewCreated.
 */
package com.nordavel.yuenr.account.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Address;
import com.nordavel.yuenr.account.model.Service;
import com.nordavel.yuenr.account.ui.skill.SelectCategoryActivity;
import com.nordavel.yuenr.account.ui.skill.ServicePriceSetActivity;
import com.nordavel.yuenr.common.model.CategoryList;
import com.nordavel.yuenr.common.ui.EditTagActivity;
import com.nordavel.yuenr.order.ui.SelectAddressActivity;

import java.util.List;

import unnamed.TextFormatUtils;
import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.ViewHelper;

/**
 * 编辑服务的基本信息
 */

public class ServiceInfoFragment extends BaseServiceFragment implements View.OnClickListener {
    // 标题
    private EditText titleInput;

    // 地址
    private View addressLayout;
    private TextView addressView;

    // 分类
    private TextView categoryView;

    // 标签
    private TextView tagsView;

    // 价格
    private TextView priceView;

    /**
     * Passes the service to the new fragment as the serialized "service" argument.
     */
    public static ServiceInfoFragment newInstance(Service service) {
        ServiceInfoFragment fragment = new ServiceInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("service", service);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);

        // updateView reads the fields that initViews assigns, so it must run after it.
        updateView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves the model and the views unchanged. Each case matches the
        // request code that onClick passed to its picker.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 16386:
                    CategoryList.ResultListBean category = (CategoryList.ResultListBean) data.getSerializableExtra("category");
                    if (category != null) {
                        // Tags are chosen within a category, so switching to a different category
                        // drops them from both model and view. Picking the same category again
                        // keeps them.
                        if (service.categoryId != category.id) {
                            service.skillTags = null;
                            tagsView.setText("");
                        }

                        categoryView.setText(category.name);
                        service.categoryId = category.id;
                        service.categoryName = category.name;
                    }
                    break;

                case 16385:
                    Address address = (Address) data.getSerializableExtra("address");
                    if (address != null) {
                        addressView.setText(address.getShowAddress());
                        service.userAddress = address;
                    }
                    break;

                case 16387:
                    List<String> tags = data.getStringArrayListExtra("live_label");
                    // A missing or empty list is ignored, so this result can never clear the tags;
                    // the previous tags stay.
                    if (tags != null && !tags.isEmpty()) {
                        tagsView.setText(TextFormatUtils.formatTagsBySeparator(tags, " "));
                        service.skillTags = tags;
                    }

                    break;

                case 16388:
                    List priceSets = (List) data.getSerializableExtra("service_price_sets");
                    // The view only shows a marker that prices are set, not the prices themselves.
                    // checkEmpty treats an empty marker as a missing price.
                    if (priceSets != null && !priceSets.isEmpty()) {
                        priceView.setText(R.string.has_set);
                        service.priceSets = priceSets;
                    }
                    break;

            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.category_layout:
                SelectCategoryActivity.chooseCategory(this, 1, 16386);
                break;

            case R.id.address_layout:
                // Passes the id of the current address, or -1 when the service has no address yet.
                SelectAddressActivity.chooseAddress(this, service.userAddress == null ? -1 : service.userAddress.id, 
                        16385);
                break;

            case R.id.tags_layout:
                // Tags depend on the category, so the tag editor opens only once a category label
                // is shown. Otherwise a toast asks for the category first.
                if (StringUtils.isEmpty(categoryView.getText().toString())) {
                    ToastHelper.showToast(R.string.tips_please_select_skill_category, 
                            getString(R.string.service));
                } else {
                    EditTagActivity.selectMicroSkillTag(this, service.categoryId, service.skillTags, 
                            16387);
                }
                break;

            case R.id.price_layout:
                ServicePriceSetActivity.setPriceSet(this, service.priceSets, service.placeType, 
                        16388);
                break;
        }

    }

    @Override
    public void updateView() {
        // Only to-shop services show an address. For other types the whole row is hidden, which
        // also makes checkEmpty skip the address check.
        if (ServiceTypeFragment.ServiceType.TOSHOP.getValue() == service.placeType) {
            addressView.setText(service.userAddress == null ? "" : service.userAddress.getShowAddress());
            addressLayout.setVisibility(View.VISIBLE);
        } else {
            addressLayout.setVisibility(View.GONE);
        }

        titleInput.setText(service.skillName);

        // A category id of 0 or less counts as no category, as after clearInput, and shows an
        // empty label.
        categoryView.setText(service.categoryId > 0 ? service.categoryName : "");

        if (service.skillTags != null && !service.skillTags.isEmpty()) {
            tagsView.setText(TextFormatUtils.formatTagsBySeparator(service.skillTags, " "));
        } else {
            tagsView.setText("");
        }

        if (service.priceSets != null && !service.priceSets.isEmpty()) {
            priceView.setText(R.string.has_set);
        } else {
            priceView.setText("");
        }
    }

    @Override
    public boolean checkEmpty() {
        // Returns true at the first missing field, after a toast naming it. The order is address,
        // title, category, price; tags are optional. The address counts only while its row is
        // actually shown.
        if (addressLayout.isShown() && StringUtils.isEmpty(addressView.getText().toString())) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_info,getString(R.string.service_address)));
            return true;
        }

        String title = titleInput.getText().toString().trim();
        if (StringUtils.isEmpty(title)) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_info,getString(R.string.service_title)));
            return true;
        } else {
            // The trimmed title replaces the raw text the watcher stored, so leading and trailing
            // spaces do not reach the model.
            service.skillName = title;
        }


        if (StringUtils.isEmpty(categoryView.getText().toString())) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_select_info,getString(R.string.service_category)));
            return true;
        }


        if (StringUtils.isEmpty(priceView.getText().toString())) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_info,getString(R.string.service_price)));
            return true;
        }
        return false;
    }

    @Override
    public void clearInput() {
        // Resets the model first and then redraws every view from it; placeType is left as it is.
        service.userAddress = null;
        service.skillName = "";
        service.categoryId = 0;
        service.categoryName = "";
        service.skillTags = null;
        service.priceSets = null;

        updateView();
    }

    private void initViews(View view) {
        addressLayout = ViewHelper.findViewById(view, R.id.address_layout);
        addressLayout.setOnClickListener(this);
        // Sets the initial visibility before the model is drawn; updateView sets it again from
        // placeType.
        addressLayout.setVisibility(service.isToshop() ? View.VISIBLE : View.GONE);
        addressView = (TextView) ViewHelper.findViewById(view, R.id.address);

        titleInput = (EditText) ViewHelper.findViewById(view, R.id.input_title);
        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Text longer than 60 as measured by TextFormatUtils.getFormatedLength is
                // rejected: a toast shows, the field reverts to the last accepted
                // service.skillName, and the cursor moves to its end. Setting that text runs this
                // watcher again with the restored value.
                int count = TextFormatUtils.getFormatedLength(text);
                if (count > 60) {
                    ToastHelper.showEditTextToast(titleInput, 
                            getString(R.string.tips_words_count_constraints, 
                                    30));
                    titleInput.setText(service.skillName);
                    titleInput.setSelection(service.skillName.length());
                } else {
                    service.skillName = text;
                }
            }
        });

        view.findViewById(R.id.category_layout).setOnClickListener(this);
        categoryView = (TextView) ViewHelper.findViewById(view, R.id.category);

        view.findViewById(R.id.tags_layout).setOnClickListener(this);
        tagsView = (TextView) ViewHelper.findViewById(view, R.id.tags);

        view.findViewById(R.id.price_layout).setOnClickListener(this);
        priceView = (TextView) ViewHelper.findViewById(view, R.id.price);
    }

}
