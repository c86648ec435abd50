/*
 * Edits the description and deadline of a Service, with labels worded for an activity or a
 * service. The description is written in a rich-text activity and comes back under request code
 * 16389; it is stored as HTML and shown with its tags removed. The deadline comes from a time
 * dialog. For an activity it needs a start time and may not fall after it, while a service may
 * pick the dialog's "forever" option. ActivityInfoFragment calls updateView here after changing
 * the start time, which also resets the deadline.
 */
package com.nordavel.yuenr.account.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Service;
import com.nordavel.yuenr.account.ui.skill.AddRichTextActivity;

import java.util.Date;

import unnamed.TimeUtils;
import unnamed.StringUtils;
import unnamed.SelectDialogHelper;
import unnamed.ToastHelper;
import unnamed.ViewHelper;

/**
 * 技能附加信息UI界面
 */
public class ServiceExtraInfoFragment extends BaseServiceFragment
        implements View.OnClickListener{

    private TextView descriptionLabel;
    private TextView descriptionText;
    private TextView periodValidityText;

    public static ServiceExtraInfoFragment newInstance(Service service) {
        ServiceExtraInfoFragment fragment = new ServiceExtraInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("service", service);
        fragment.setArguments(args);
        return fragment;
    }

    public ServiceExtraInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service_extra_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        updateView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or empty results keep the old description.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 16389:
                    String content = data.getStringExtra("content");
                    if (!StringUtils.isEmpty(content)) {
                        descriptionText.setText(StringUtils.delHTMLTag(content));

                        service.description = content;
                    }

                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.description_layout:
                // The first argument differs between activity and service, and the current HTML is
                // passed so editing resumes from it.
                AddRichTextActivity.editRichText(this,
                        service.isActivity() ? 7 : 1,
                        service.description,
                        16389);
                break;
            case R.id.period_validity_layout:
                // An activity's deadline is checked against its start, so the start must exist
                // first.
                if(service.isActivity()){
                    if(StringUtils.isEmpty(service.startTime)){
                        ToastHelper.showToast(R.string.please_select_start_time);
                        return;
                    }

                }
                // The dialog opens on the current deadline, or on now when none is set.
                String now = StringUtils.isEmpty(service.deadline) ? TimeUtils.getNow() : service.deadline;
                // Only a service gets the "forever" option; an activity gets an empty string.
                String neverStr = service.isActivity() ? "" : getString(R.string.deadline_forever);

                SelectDialogHelper.showSelectTimeDialog(getContext(), now, neverStr, new SelectDialogHelper.TimeSelectListener() {
                    @Override
                    public void onSelectTime(String selectedTime) {
                        if(service.isActivity()){
                            Date startTime = TimeUtils.parseDate(service.startTime);

                            Date deadlineTime = TimeUtils.parseDate(selectedTime);
                            // A deadline equal to the start passes; one after it is rejected and
                            // nothing changes.
                            if(deadlineTime.after(startTime)){
                                ToastHelper.showToast(R.string.tips_deadline_later_start_time);
                            }else {
                                periodValidityText.setText(selectedTime.substring(0, 16));

                                service.deadline = selectedTime;
                            }
                        }else {
                            // An empty selection is stored as an empty deadline and displayed as
                            // "forever".
                            periodValidityText.setText(StringUtils.isEmpty(selectedTime) ?
                                    getString(R.string.deadline_forever) : selectedTime.substring(0, 16));

                            service.deadline = selectedTime;
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void updateView() {
        descriptionLabel.setText(service.isActivity() ? R.string.activity_detail : R.string.service_detail);

        // Tags are stripped for display only; the service keeps the HTML.
        boolean descEmpty = StringUtils.isEmpty(service.description);
        descriptionText.setText(descEmpty ? "" : StringUtils.delHTMLTag(service.description));

        boolean deadlineEmpty = StringUtils.isEmpty(service.deadline);
        // An empty deadline, including the "" that clearInput sets, is shown as "forever" for a
        // service and left blank for an activity. Otherwise the first 16 characters are shown.
        periodValidityText.setText(deadlineEmpty ?
                (service.isActivity() ? "" : getString(R.string.deadline_forever)) : service.deadline.substring(0, 16));
    }

    @Override
    public boolean checkEmpty() {
        // The description fails when its visible text is empty, unless the raw HTML contains
        // "<video", so video-only content still passes. A service's empty deadline shows the
        // "forever" label and passes, while an activity's shows blank and fails. The method
        // returns true at the first missing field.
        if (StringUtils.isEmpty(descriptionText.getText().toString())
                && !(service != null
                && !StringUtils.isEmpty(service.description)
                && service.description.contains("<video"))) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_info, descriptionLabel.getText().toString()));
        } else  if (StringUtils.isEmpty(periodValidityText.getText().toString())) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_select_info, getString(R.string.service_period_validity)));
        } else {
            return false;
        }

        return true;
    }

    /**
     * Both fields are reset, and updateView then shows an empty description and, for a service,
     * the "forever" deadline.
     */
    @Override
    public void clearInput() {
        service.description = "";
        service.deadline = "";
        updateView();
    }

    private void initViews(View rootView) {
        // Only the two row layouts are clickable, and onClick dispatches on their ids.
        rootView.findViewById(R.id.description_layout).setOnClickListener(this);
        descriptionLabel = (TextView) ViewHelper.findViewById(rootView, R.id.description_label);
        descriptionText = (TextView) ViewHelper.findViewById(rootView, R.id.description);

        rootView.findViewById(R.id.period_validity_layout).setOnClickListener(this);
        periodValidityText = (TextView) ViewHelper.findViewById(rootView, R.id.period_validity);
    }
}
