/*
 * Shows and validates the cover image of a Service, labelled as an activity or service cover
 * according to service.isActivity(). Tapping the cover area hands the work to the host activity
 * through OnAddCoverListener, which onAttach requires the host to implement. updateView repaints
 * from service.skillImageUrl, and clearInput empties that field and repaints.
 */
package com.nordavel.yuenr.account.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Service;

import unnamed.DialogHelper;
import unnamed.ImageLoaderHelper;
import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.ViewHelper;

/**
 * 技能首页封面
 */
public class ServiceCoverFragment extends BaseServiceFragment
        implements View.OnClickListener {


    private TextView coverLabel;
    private View addCoverView;
    private ImageView coverImage;

    private OnAddCoverListener coverListener;

    public static ServiceCoverFragment newInstance(Service service) {
        ServiceCoverFragment fragment = new ServiceCoverFragment();
        Bundle args = new Bundle();
        args.putSerializable("service", service);
        fragment.setArguments(args);
        return fragment;
    }

    public ServiceCoverFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service_cover, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        updateView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that lacks the interface fails at attach time rather than on the first tap.
        if (context instanceof OnAddCoverListener) {
            coverListener = (OnAddCoverListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnAddCoverListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        coverListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_cover_tips:
                String skillText = service.isActivity() ? getString(R.string.activity) : getString(R.string.service);
                DialogHelper.showSingleDialog(getActivity(),
                        getString(R.string.tips_upload_cover, skillText),
                        getString(R.string.i_know));

                break;
            case R.id.cover_layout:
                // The listener is null between onDetach and the next onAttach, so taps in that
                // window do nothing.
                if (coverListener != null) {
                    coverListener.addCover();
                }

                break;
        }
    }

    @Override
    public void updateView() {
        coverLabel.setText(service.isActivity() ? R.string.activity_cover : R.string.service_cover);

        if (!StringUtils.isEmpty(service.skillImageUrl)) {
            if (StringUtils.isHttpUrl(service.skillImageUrl)) {
                ImageLoaderHelper.getInstance().displayImage(coverImage, service.skillImageUrl, R.drawable.default_logo_small);
            } else {
                ImageLoaderHelper.getInstance().displayImage(coverImage, "file://" + service.skillImageUrl, R.drawable.default_logo_small);
            }

            // Exactly one of the placeholder and the image is visible at a time, and checkEmpty
            // relies on this.
            addCoverView.setVisibility(View.GONE);
            coverImage.setVisibility(View.VISIBLE);
        } else {
            addCoverView.setVisibility(View.VISIBLE);
            coverImage.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean checkEmpty() {
        // isShown is true only while the placeholder and all its ancestors are visible, so the
        // cover counts as missing only while the placeholder is on screen. In that case the method
        // toasts and returns true.
        if (addCoverView.isShown()) {
            ToastHelper.showToast(getString(R.string.toast_for_empty_add_info, coverLabel.getText().toString()));
        } else {
            return false;
        }

        return true;
    }

    @Override
    public void clearInput() {
        service.skillImageUrl = "";

        updateView();
    }

    private void initViews(View rootView) {
        coverLabel = (TextView) ViewHelper.findViewById(rootView, R.id.cover_label);

        rootView.findViewById(R.id.cover_layout).setOnClickListener(this);
        addCoverView = ViewHelper.findViewById(rootView, R.id.add_cover);
        // The view starts in the empty state until updateView runs in onViewCreated.
        addCoverView.setVisibility(View.VISIBLE);

        coverImage = (ImageView) ViewHelper.findViewById(rootView, R.id.cover);
        coverImage.setVisibility(View.GONE);

        rootView.findViewById(R.id.add_cover_tips).setOnClickListener(this);
    }

    /**
     * Implemented by the host activity to begin adding a cover.
     */
    public interface OnAddCoverListener {
        void addCover();
    }
}
