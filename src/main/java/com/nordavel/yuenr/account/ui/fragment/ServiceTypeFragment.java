/*
 * Lets the user pick one of five service types. It highlights the chosen view, shows that type's
 * description under the row and writes its code to service.placeType. chooseServiceType is the
 * single path for a change: it greys the old type, highlights the new one, positions the
 * description through alignDescription, then notifies the host through OnClickServiceTypeListener,
 * which the attaching context must implement. The current type is held in serviceType, which
 * onCreate sets from the model before any view exists. Once the service has an id above zero,
 * updateView disables every type view.
 */
package com.nordavel.yuenr.account.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.account.model.Service;

import unnamed.ViewHelper;

/**
 * 选择服务的类型
 */

public class ServiceTypeFragment extends BaseServiceFragment implements View.OnClickListener {
    /**
     * Host callback, set in onAttach and cleared in onDetach; chooseServiceType skips it while it
     * is null.
     */
    private OnClickServiceTypeListener listener;

    /**
     * The currently chosen type. chooseServiceType compares the request against it and greys its
     * view before switching.
     */
    private ServiceType serviceType;

    // 线上服务
    private TextView onlineView;

    // 到店服务
    private TextView toshopView;

    // 上门服务
    private TextView onsiteView;

    /**
     * View for the POST type.
     */
    private TextView postView;

    // 活动服务
    private TextView activityView;

    // 描述
    private TextView descriptionView;

    public static ServiceTypeFragment newInstance(Service service) {
        ServiceTypeFragment fragment = new ServiceTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("service", service);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An unknown placeType falls back to ONLINE through ServiceType.valueOf(int).
        serviceType = ServiceType.valueOf(service.placeType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service_type, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);

        updateView();

        // chooseServiceType does nothing when the type is unchanged, so this call positions the
        // description for the type read in onCreate.
        alignDescription(serviceType);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OnClickServiceTypeListener) {
            listener = (OnClickServiceTypeListener) context;
        } else {
            // Fails at once if the host does not implement the callback.
            throw new RuntimeException(context.toString() + " must implement OnClickServiceTypeListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        
        listener = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.online:
                chooseServiceType(ServiceType.ONLINE);
                break;

            case R.id.toshop:
                chooseServiceType(ServiceType.TOSHOP);
                break;

            case R.id.onsite:
                chooseServiceType(ServiceType.ONSITE);
                break;

            case R.id.post:
                chooseServiceType(ServiceType.POST);
                break;

            case R.id.activity:
                chooseServiceType(ServiceType.ACTIVITY);
                break;

        }
    }

    @Override
    public void updateView() {
        chooseServiceType(ServiceType.valueOf(service.placeType));

        // A service with an id above zero gets all its type views disabled, and nothing here
        // enables them again.
        if (service.id > 0) {
            onlineView.setEnabled(false);
            toshopView.setEnabled(false);
            onsiteView.setEnabled(false);
            postView.setEnabled(false);
            activityView.setEnabled(false);
        }
    }

    @Override
    public boolean checkEmpty() {
        return false;
    }

    @Override
    public void clearInput() {
        // Only the model is reset to ONLINE; the highlighted view and serviceType stay as they
        // are.
        service.placeType = ServiceType.ONLINE.getValue();
    }

    private void initViews(View view) {
        onlineView = (TextView) ViewHelper.findViewById(view, R.id.online);
        // The row starts with ONLINE highlighted and the online description shown.
        onlineView.setTextColor(getContext().getResources().getColor(R.color.orange));
        onlineView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.service_online_highlight, 0, 0);

        toshopView = (TextView) ViewHelper.findViewById(view, R.id.toshop);
        onsiteView = (TextView) ViewHelper.findViewById(view, R.id.onsite);
        postView = (TextView) ViewHelper.findViewById(view, R.id.post);
        activityView = (TextView) ViewHelper.findViewById(view, R.id.activity);

        descriptionView = (TextView) ViewHelper.findViewById(view, R.id.description);
        descriptionView.setText(R.string.service_online_description);

        onlineView.setOnClickListener(this);
        toshopView.setOnClickListener(this);
        onsiteView.setOnClickListener(this);
        postView.setOnClickListener(this);
        activityView.setOnClickListener(this);
    }

    public void chooseServiceType(ServiceType serviceType) {
        // Choosing the current type again does nothing: no redraw, no model write and no callback.
        if (serviceType == this.serviceType) {
            return;
        }

        // Greys out the previously chosen view with its normal icon before the new one is
        // highlighted.
        switch (this.serviceType) {
            case ONLINE:
                onlineView.setTextColor(getContext().getResources().getColor(R.color.text_color_grey));
                onlineView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.service_online, 0, 0);
                break;

            case TOSHOP:
                toshopView.setTextColor(getContext().getResources().getColor(R.color.text_color_grey));
                toshopView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.service_toshop, 0, 0);
                break;

            case ONSITE:
                onsiteView.setTextColor(getContext().getResources().getColor(R.color.text_color_grey));
                onsiteView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.service_onsite, 0, 0);
                break;

            case POST:
                postView.setTextColor(getContext().getResources().getColor(R.color.text_color_grey));
                postView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.service_post, 0, 0);
                break;

            case ACTIVITY:
                activityView.setTextColor(getContext().getResources().getColor(R.color.text_color_grey));
                activityView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.service_activity, 0, 0);
                break;
        }

        switch (serviceType) {
            case ONLINE:
                onlineView.setTextColor(getContext().getResources().getColor(R.color.orange));
                onlineView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.service_online_highlight, 0, 0);
                descriptionView.setText(R.string.service_online_description);
                break;

            case TOSHOP:
                toshopView.setTextColor(getContext().getResources().getColor(R.color.orange));
                toshopView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.service_toshop_highlight, 0, 0);
                descriptionView.setText(R.string.service_toshop_description);
                break;

            case ONSITE:
                onsiteView.setTextColor(getContext().getResources().getColor(R.color.orange));
                onsiteView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.service_onsite_highlight, 0, 0);
                descriptionView.setText(R.string.service_onsite_description);
                break;

            case POST:
                postView.setTextColor(getContext().getResources().getColor(R.color.orange));
                postView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.service_post_highlight, 0, 0);
                descriptionView.setText(R.string.service_post_description);
                break;

            case ACTIVITY:
                activityView.setTextColor(getContext().getResources().getColor(R.color.orange));
                activityView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.service_activity_highlight, 0, 0);
                descriptionView.setText(R.string.service_activity_description);
                break;
        }

        // Alignment uses the new type before serviceType changes; the field, the model and the
        // host are updated last, in that order.
        alignDescription(serviceType);

        this.serviceType = serviceType;
        service.placeType = this.serviceType.getValue();
        if (listener != null) {
            listener.chooseServiceType(this.serviceType);
        }
    }

    private void alignDescription(ServiceType serviceType) {
        // The screen's short side is split into three equal columns for ONLINE, TOSHOP and ONSITE.
        // For a short side of 1080, each segment is 360, giving centers of 180, 540 and 900.
        final int segment = YYApplication.getInstance().screenShortSide / 3;
        final ServiceType type = serviceType;

        int center;
        switch (serviceType) {
            case ONLINE:
                center = segment / 2;
                break;

            case TOSHOP:
                center = segment + segment / 2;
                break;

            case ONSITE:
                center = segment * 2 + segment / 2;
                break;

            case POST:
            case ACTIVITY:
                // POST and ACTIVITY have no column center, so the description is centered on the
                // screen.
                center = YYApplication.getInstance().screenShortSide / 2;
                break;

            default:
                center = YYApplication.getInstance().screenShortSide / 2;
                break;
        }
        
        final int marginCenter = center;

        // The width is read in a posted Runnable so that the new text has had a chance to be laid
        // out first. The values are copied to finals so the Runnable can use them.
        descriptionView.post(new Runnable() {
            @Override
            public void run() {
                int length = descriptionView.getWidth();
                int margin;
                // With segment 360, a 200-wide description is centered on its column, so ONLINE
                // gets 180 - 100 = 80. Between one and two segments, ONLINE starts at 0, ONSITE
                // ends at 3 × segment (a width of 500 gives 580), and other types are centered
                // (TOSHOP gives 540 - 250 = 290). At two segments or wider, the margin is 0.
                if (length < segment) {
                    margin = marginCenter - length / 2;
                } else if (length < segment * 2) {
                    if (type == ServiceType.ONLINE) {
                        margin = 0;
                    } else if (type == ServiceType.ONSITE) {
                        margin = segment * 3 - length;
                    } else {
                        margin = marginCenter - length / 2;
                    }
                } else {
                    margin = 0;
                }

                // The cast requires the description's parent layout params to be LinearLayout
                // params. Only the left margin is set; the other margins become 0.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) descriptionView.getLayoutParams();
                params.setMargins(margin, 0, 0, 0);

                descriptionView.setLayoutParams(params);
            }
        });

    }

    /**
     * Type codes stored in service.placeType. The codes do not follow declaration order: ONSITE is
     * 2 and TOSHOP is 3.
     */
    public enum ServiceType {
        ONLINE(1),
        TOSHOP(3),
        ONSITE(2),
        POST(4),
        ACTIVITY(5);

        private int value;

        ServiceType(int value) {
            this.value = value;
        }

        /**
         * Changes the code of that constant for the whole process, and valueOf(int) and getValue
         * then use the new code.
         */
        public void setValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Searches the constants by code. A code with no match, such as 0, yields ONLINE rather
         * than null or an exception.
         */
        public static ServiceType valueOf(int code) {
            for (ServiceType serviceType : values()) {
                if (serviceType.value == code) {
                    return serviceType;
                }
            }

            return ServiceType.ONLINE;
        }
    }
    
    /**
     * Called after each actual type change, with the new type.
     */
    public interface OnClickServiceTypeListener {
        void chooseServiceType(ServiceType serviceType);
    }

}
