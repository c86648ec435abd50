/*
 * Lets the user edit the activity fields of a Service: title, start and end time, address,
 * category, tags and price. Each row's click either opens a picker activity with a request code or
 * opens a time dialog, and onActivityResult matches that code before writing the result into both
 * the service and its label. updateView repaints every label from the service; it runs after the
 * views are created and after clearInput. checkEmpty validates the labels in a fixed order.
 * Choosing a start time also resets the deadline and repaints the sibling fragment in the
 * service_extra_info container.
 */
package com.nordavel.yuenr.account.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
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

import java.util.Date;
import java.util.List;

import unnamed.TimeUtils;
import unnamed.TextFormatUtils;
import unnamed.StringUtils;
import unnamed.SelectDialogHelper;
import unnamed.ToastHelper;
import unnamed.ViewHelper;

/**
 * 活动信息UI界面
 */
public class ActivityInfoFragment extends BaseServiceFragment
        implements View.OnClickListener {

    /**
     * These labels mirror the service fields, and checkEmpty reads their text rather than the
     * service, so each label must be updated together with its field.
     */
    private EditText titleInput;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView addressText;
    private TextView categoryText;
    private TextView tagsText;
    private TextView priceText;


    /**
     * Fragment arguments survive recreation, so the service travels as a serializable argument
     * under the key "service" rather than through a constructor.
     */
    public static ActivityInfoFragment newInstance(Service service) {
        ActivityInfoFragment fragment = new ActivityInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("service", service);
        fragment.setArguments(args);
        return fragment;
    }

    public ActivityInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activity_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run first because updateView writes into the views it looks up.
        initViews(view);
        updateView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, so the service keeps its previous values. Each request
        // code below matches the one passed to the picker in onClick.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case 16385:
                    Address address = (Address) data.getSerializableExtra("address");
                    // A missing extra leaves both the label and the service unchanged.
                    if (address != null) {
                        addressText.setText(address.getShowAddress());

                        service.userAddress = address;
                    }

                    break;
                case 16386:
                    CategoryList.ResultListBean category = (CategoryList.ResultListBean) data.getSerializableExtra("category");
                    if (category != null) {
                        // Tags are picked per category, since onClick passes categoryId to the tag
                        // picker, so a category change drops them. For example, replacing id 3
                        // with 5 clears the tags, while picking 3 again keeps them.
                        if (service.categoryId != category.id) {
                            service.skillTags = null;
                            tagsText.setText("");
                        }

                        categoryText.setText(category.name);

                        service.categoryId = category.id;
                        service.categoryName = category.name;
                    }

                    break;
                case 16387:
                    List<String> tags = data.getStringArrayListExtra("live_label");
                    // An empty list is ignored, so tags cannot be cleared here and the previous
                    // ones stay.
                    if (tags != null && !tags.isEmpty()) {
                        tagsText.setText(TextFormatUtils.formatTagsBySeparator(tags, " "));

                        service.skillTags = tags;
                    }

                    break;
                case 16388:
                    List priceSets = (List) data.getSerializableExtra("service_price_sets");
                    // Only a marker string is shown, not the prices themselves; checkEmpty just
                    // tests that this label is non-empty.
                    if (priceSets != null && !priceSets.isEmpty()) {
                        priceText.setText(R.string.has_set);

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
                // Passes -1 as the id when no address has been chosen yet, otherwise the current
                // address id.
                SelectAddressActivity.chooseAddress(this,
                        (service.userAddress == null ? -1L : service.userAddress.id),
                        16385);
                break;
            case R.id.start_time_layout:
                // The dialog opens on the stored start time, or on the current time when none is
                // set.
                String now = StringUtils.isEmpty(service.startTime) ? TimeUtils.getNow() : service.startTime;
                SelectDialogHelper.showSelectTimeDialog(getContext(), now, "", new SelectDialogHelper.TimeSelectListener() {
                    @Override
                    public void onSelectTime(String selectedTime) {
                        // With no end time yet there is nothing to compare against, so any start
                        // is accepted.
                        if(StringUtils.isEmpty(service.endTime)){
                            startTimeText.setText(selectedTime.substring(0, 16));

                            service.startTime = selectedTime;
                            // The deadline is reset to the start, which keeps the extra-info
                            // fragment's rule that an activity deadline may not fall after its
                            // start. That fragment is then found in the service_extra_info
                            // container and repainted.
                            service.deadline = service.startTime;

                            //刷新附加信息Fragment片段
                            ((BaseServiceFragment)getActivity().getSupportFragmentManager().findFragmentById(R.id.service_extra_info)).updateView();
                        }else{
                            Date startTime = TimeUtils.parseDate(selectedTime);
                            Date endTime = TimeUtils.parseDate(service.endTime);
                            // A start at or after the end is rejected.
                            if(!startTime.before(endTime)){
                                ToastHelper.showToast(R.string.tips_start_time_later_end_time);
                            }else {
                                startTimeText.setText(selectedTime.substring(0, 16));

                                service.startTime = selectedTime;
                                service.deadline = service.startTime;

                                //刷新附加信息Fragment片段
                                ((BaseServiceFragment)getActivity().getSupportFragmentManager().findFragmentById(R.id.service_extra_info)).updateView();
                            }
                        }
                    }
                });
                break;
            case R.id.end_time_layout:
                // The end is only ever checked against a start, so the start must be chosen first.
                if(StringUtils.isEmpty(service.startTime)){
                    ToastHelper.showToast(R.string.please_select_start_time);
                }else {
                    String endTime = StringUtils.isEmpty(service.endTime) ? TimeUtils.getNow() : service.endTime;

                    SelectDialogHelper.showSelectTimeDialog(getContext(), endTime, "", new SelectDialogHelper.TimeSelectListener() {
                        @Override
                        public void onSelectTime(String selectedTime) {
                            //校验开始时间是否晚于结束时间
                            Date startTime = TimeUtils.parseDate(service.startTime);
                            Date endTime = TimeUtils.parseDate(selectedTime);
                            // Earlier and equal end times get separate messages; only an end
                            // strictly after the start is stored.
                            if(endTime.before(startTime)){
                                ToastHelper.showToast(R.string.tips_end_time_earlier_start_time);
                            }else if(endTime.equals(startTime)) {
                                ToastHelper.showToast(R.string.tips_end_time_equals_start_time);
                            }else {
                                endTimeText.setText(selectedTime.substring(0, 16));

                                service.endTime = selectedTime;
                            }
                        }
                    });
                }
                break;
            case R.id.tags_layout:
                // Tests the label, which updateView fills only when categoryId is above zero, so a
                // cleared category blocks tag editing.
                if (StringUtils.isEmpty(categoryText.getText().toString())) {
                    ToastHelper.showToast(R.string.tips_please_select_skill_category, getString(R.string.service_activity));
                    return;
                }

                EditTagActivity.selectMicroSkillTag(this, service.categoryId, service.skillTags, 16387);
                break;
            case R.id.price_layout:
                ServicePriceSetActivity.setPriceSet(this, service.priceSets, service.placeType, 16388);
                break;
        }
    }

    @Override
    public void updateView() {
        // Times show only their first 16 characters, so stored times must be at least that long.
        // Setting the title fires the text watcher, which writes the text back into skillName.
        titleInput.setText(service.skillName);
        startTimeText.setText(StringUtils.isEmpty(service.startTime) ? "" : service.startTime.substring(0, 16));
        endTimeText.setText(StringUtils.isEmpty(service.endTime) ? "" : service.endTime.substring(0, 16));
        addressText.setText(service.userAddress == null ? "" : service.userAddress.getShowAddress());
        categoryText.setText(service.categoryId > 0 ? service.categoryName : "");

        if (service.skillTags == null || service.skillTags.isEmpty()) {
            tagsText.setText("");
        } else {
            tagsText.setText(TextFormatUtils.formatTagsBySeparator(service.skillTags, " "));
        }

        if (service.priceSets == null || service.priceSets.isEmpty()) {
            priceText.setText("");
        } else {
            priceText.setText(R.string.has_set);
        }
    }

    @Override
    public boolean checkEmpty() {
        // Returns true and toasts for the first missing field, in the order title, start, end,
        // address, category, price, and returns false only when all are filled. Tags are not
        // required. The trimmed title is saved even when a later field fails.
        String inputedTitle = titleInput.getText().toString().trim();
        if (StringUtils.isEmpty(inputedTitle)) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_info, getString(R.string.activity_title)));
        } else {
            service.skillName = inputedTitle;

            if (StringUtils.isEmpty(startTimeText.getText().toString())) {
                ToastHelper.showToast(getString(R.string.toast_for_empty_select_info, getString(R.string.activity_start_time)));
            } else if (StringUtils.isEmpty(endTimeText.getText().toString())) {
                ToastHelper.showToast(getString(R.string.toast_for_empty_select_info, getString(R.string.activity_end_time)));
            } else if (StringUtils.isEmpty(addressText.getText().toString())) {
                ToastHelper.showToast(getString(R.string.toast_for_empty_select_info, getString(R.string.service_address)));
            } else if (StringUtils.isEmpty(categoryText.getText().toString())) {
                ToastHelper.showToast(getString(R.string.toast_for_empty_select_info, getString(R.string.service_category)));
            } else if (StringUtils.isEmpty(priceText.getText().toString())) {
                ToastHelper.showToast(getString(R.string.toast_for_empty_info, getString(R.string.service_price)));
            } else {
                return false;
            }
        }

        return true;
    }

    @Override
    public void clearInput() {
        // After the reset, categoryId 0 makes updateView blank the category label, and every other
        // label empties too.
        service.skillName = "";
        service.startTime = "";
        service.endTime = "";
        service.userAddress = null;
        service.categoryId = 0;
        service.categoryName = "";
        service.skillTags = null;
        service.priceSets = null;

        updateView();
    }

    private void initViews(View rootView) {
        titleInput = (EditText) ViewHelper.findViewById(rootView, R.id.input_title);
        // LengthFilter caps the raw character count at 40. The watcher below also caps
        // TextFormatUtils.getFormatedLength at 30 * 2 = 60.
        titleInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // A title over 60 formatted units is rejected: the box goes back to the last
                // accepted title and the caret moves to its end. That setText runs this watcher
                // again with the old text.
                if(TextFormatUtils.getFormatedLength(text) > 30 * 2){
                    ToastHelper.showEditTextToast(titleInput, getString(R.string.tips_words_count_constraints, 30));
                    titleInput.setText(service.skillName);
                    titleInput.setSelection(service.skillName.length());
                }else {
                    service.skillName = text;
                }
            }
        });

        // Every row layout uses this fragment as its click listener, and onClick tells the rows
        // apart by view id.
        rootView.findViewById(R.id.start_time_layout).setOnClickListener(this);
        startTimeText = (TextView) ViewHelper.findViewById(rootView, R.id.start_time);

        rootView.findViewById(R.id.end_time_layout).setOnClickListener(this);
        endTimeText = (TextView) ViewHelper.findViewById(rootView, R.id.end_time);

        rootView.findViewById(R.id.address_layout).setOnClickListener(this);
        addressText = (TextView) ViewHelper.findViewById(rootView, R.id.address);

        rootView.findViewById(R.id.category_layout).setOnClickListener(this);
        categoryText = (TextView) ViewHelper.findViewById(rootView, R.id.category);

        rootView.findViewById(R.id.tags_layout).setOnClickListener(this);
        tagsText = (TextView) ViewHelper.findViewById(rootView, R.id.tags);

        rootView.findViewById(R.id.price_layout).setOnClickListener(this);
        priceText = (TextView) ViewHelper.findViewById(rootView, R.id.price);
    }
}
