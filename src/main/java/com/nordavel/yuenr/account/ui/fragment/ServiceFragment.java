/*
 * Renders a read-only view of one Service, passed in through the fragment arguments, by filling a
 * single layout section by section. onCreate reads the service. onViewCreated then runs seven
 * setup methods in order, and each of them reads that service field. Back closes the host
 * activity. The more, chat, collect, hotline and order buttons, the related-skill rows and the
 * set-meal dialog's apply action only show a disabled-in-preview toast. The selected set-meal
 * index is the one value that changes after setup, and it is kept between openings of the
 * selection dialog.
 */
package com.nordavel.yuenr.account.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.account.model.PriceSet;
import com.nordavel.yuenr.account.model.Service;
import com.nordavel.yuenr.account.model.SetMealEntity;
import com.nordavel.yuenr.account.model.SkillBasicInfo;
import com.nordavel.yuenr.account.model.User;

import java.util.ArrayList;
import java.util.List;

import unnamed.TimeUtils;
import unnamed.TextFormatUtils2;
import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.SelectDialogHelper;
import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.ViewHelper;

public class ServiceFragment extends Fragment implements View.OnClickListener {

    /**
     * Set from the "service_info" argument in onCreate and read by every setup method, so the
     * fragment is meant to be built through newInstance.
     */
    private Service service;
    /**
     * Position of the set meal last picked in the selection dialog, -1 until a pick is made; it is
     * passed back into the dialog each time it opens.
     */
    private int selectedSetMealIndex = -1;

    /**
     * Stores the service as a Serializable under "service_info", the key onCreate reads, so it
     * travels with the fragment's arguments bundle.
     */
    public static ServiceFragment newInstance(Service service) {
        ServiceFragment fragment = new ServiceFragment();
        Bundle args = new Bundle();
        args.putSerializable("service_info", service);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            service = (Service) getArguments().getSerializable("service_info");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preview_service, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPictures(view);
        setupBasicInfo(view);
        setupServiceType(view);
        setupRelatedSkills(view);
        setupUserInfo(view);
        setupDescription(view);
        setupBottomActions(view);
    }

    private void setupPictures(View view) {
        final ViewPager pager = (ViewPager) view.findViewById(R.id.pictures);
        final TextView indicator = (TextView) view.findViewById(R.id.indicator);
        // Pages are the skill image first, when it is non-empty, followed by the extra image URLs.
        // The video URL is not a page of its own; it only puts a play button on page 0.
        final PhotoPagerAdapter adapter = new PhotoPagerAdapter(service.skillImageUrl, service.imageUrls,
                service.videoUrl);
        // The indicator starts on page 1. With no pictures this would read "1/0", but the check
        // below hides the indicator whenever the count is 1 or less.
        indicator.setText("1/" + adapter.getCount());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position is 0-based, so adding 1 gives the shown page number; for example, the
                // third of five pages reads "3/5".
                indicator.setText((position + 1) + "/" + adapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        if (adapter.getCount() > 1) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }
        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.more).setOnClickListener(this);
    }

    private void setupBasicInfo(View view) {
        // place type 5 shows an application deadline, all others a purchase deadline
        final int type = service.placeType == 5 ? 1 : 0;
        TextView skillNameText = (TextView) view.findViewById(R.id.skill_name);
        skillNameText.setText(service.skillName);

        TextView priceText = (TextView) view.findViewById(R.id.price);
        // formatPriceRange returns null for no price sets and "" when all prices are 0. Both count
        // as empty here, so both show the free label.
        String priceString = formatPriceRange(service.priceSets);
        if (StringUtils.isEmpty(priceString)) {
            priceText.setText(getString(R.string.free));
        } else {
            priceText.setText(priceString + " " + getString(R.string.yuan));
        }

        TextView clickNumText = (TextView) view.findViewById(R.id.order_number);
        // The buy count appears only next to a price; both counts are the literal "0".
        if (StringUtils.isEmpty(priceString)) {
            clickNumText.setText(getString(R.string.skill_look_number, "0"));
        } else {
            clickNumText.setText(getString(R.string.skill_look_number, "0") + "     "
                    + getString(R.string.skill_buy_number, "0"));
        }

        TextView deadlineText = (TextView) view.findViewById(R.id.tv_deadline);
        // With no deadline, the text view keeps whatever the layout gives it.
        if (!StringUtils.isEmpty(service.deadline)) {
            String showLimitTime = TimeUtils.getMonthAndDay(service.deadline);
            if (type != 0) {
                deadlineText.setText(getString(R.string.apply_deadline, showLimitTime));
            } else {
                deadlineText.setText(getString(R.string.buy_deadline, showLimitTime));
            }
        }
    }

    /**
     * Returns null for a null or empty list and "" when every price is 0. Otherwise it returns one
     * price when all are equal, else "min-max". For example, prices 30, 10 and 30 give "10-30",
     * each end passed through TextFormatUtils2.removeZero.
     */
    private String formatPriceRange(List<PriceSet> priceSets) {
        String ret = null;
        if (priceSets != null && !priceSets.isEmpty()) {
            // Seeding min and max from the first element, rather than 0, keeps a list of only
            // positive prices from reporting a minimum of 0.
            float minPrice = priceSets.get(0).price;
            float maxPrice = minPrice;
            for (PriceSet priceSet : priceSets) {
                if (priceSet.price < minPrice) {
                    minPrice = priceSet.price;
                }
                if (priceSet.price > maxPrice) {
                    maxPrice = priceSet.price;
                }
            }
            if (minPrice == maxPrice) {
                if (minPrice == 0) {
                    ret = "";
                } else {
                    // String.valueOf on a float always has a fractional part, so 30f gives "30.0",
                    // and that is the form removeZero receives.
                    ret = TextFormatUtils2.removeZero(String.valueOf(minPrice));
                }
            } else {
                ret = TextFormatUtils2.removeZero(String.valueOf(minPrice)) + "-"
                        + TextFormatUtils2.removeZero(String.valueOf(maxPrice));
            }
        }
        return ret;
    }

    private void setupServiceType(View view) {
        // The set-meal block is forced visible. The switch then hides the parts each place type
        // does not use.
        view.findViewById(R.id.ll_set_meal).setVisibility(View.VISIBLE);
        TextView selectedSetMealText = (TextView) view.findViewById(R.id.select_service_type_text);
        TextView addressText = (TextView) view.findViewById(R.id.tv_address);
        LinearLayout addressLayout = (LinearLayout) view.findViewById(R.id.ll_address);
        TextView activityTimeText = (TextView) view.findViewById(R.id.tv_activity_time);
        TextView numText = (TextView) view.findViewById(R.id.tv_people_num);
        // Place types 1 to 5 each pick a label and decide which of address, activity time and
        // people count stay shown. Any other value leaves the layout's own text and visibility.
        switch (service.placeType) {
            case 1:
                selectedSetMealText.setText(R.string.skill_service_type_online);
                // An online service has no address, so both the text and its container are hidden.
                addressText.setVisibility(View.GONE);
                addressLayout.setVisibility(View.GONE);
                activityTimeText.setVisibility(View.GONE);
                numText.setText(formatPeopleNum(service.priceSets));
                break;
            case 2:
                selectedSetMealText.setText(R.string.skill_service_type_buyer_visit);
                // Types 2 and 5 dereference userAddress, so a service of those types must carry
                // one.
                addressText.setText(service.userAddress.getShowAddress());
                activityTimeText.setVisibility(View.GONE);
                numText.setText(formatPeopleNum(service.priceSets));
                break;
            case 3:
                selectedSetMealText.setText(R.string.skill_service_type_seller_visit);
                addressLayout.setVisibility(View.GONE);
                activityTimeText.setVisibility(View.GONE);
                numText.setText(formatPeopleNum(service.priceSets));
                break;
            case 4:
                selectedSetMealText.setText(R.string.skill_service_type_post);
                addressLayout.setVisibility(View.GONE);
                activityTimeText.setVisibility(View.GONE);
                numText.setText(formatPeopleNum(service.priceSets));
                break;
            case 5:
                selectedSetMealText.setVisibility(View.GONE);
                addressText.setText(service.userAddress.getShowAddress());
                // With no end time only the start day is shown; otherwise both days fill the
                // skill_activity_time format.
                if (StringUtils.isEmpty(service.endTime)) {
                    activityTimeText.setText(TimeUtils.getMonthAndDay(service.startTime));
                } else {
                    activityTimeText.setText(getString(R.string.skill_activity_time,
                            TimeUtils.getMonthAndDay(service.startTime), TimeUtils.getMonthAndDay(service.endTime)));
                }
                numText.setText(formatPeopleNum(service.priceSets));
                break;
        }
    }

    /**
     * Builds the people-count label. It is the unlimited label when the list is null or empty, or
     * when any set has maxNum -1. Otherwise the sum of all maxNum values fills both slots of
     * quota_of_people. For example, maxNum 3 and 5 give 8, while 3 and -1 stop at the second set
     * and give the unlimited label.
     */
    private String formatPeopleNum(List<PriceSet> sets) {
        String ret = null;
        if (sets != null && !sets.isEmpty()) {
            int sum = 0;
            for (PriceSet priceSet : sets) {
                // a max of -1 means the number of people is unlimited
                if (priceSet.maxNum == -1) {
                    ret = getString(R.string.open_people);
                    // Stopping at the first unlimited set keeps -1 from being added into the sum.
                    break;
                }
                sum += priceSet.maxNum;
            }
            if (ret == null) {
                ret = getString(R.string.quota_of_people, String.valueOf(sum), String.valueOf(sum));
            }
        }
        // Covers the null or empty list, which is also shown as unlimited.
        if (ret == null) {
            ret = getString(R.string.open_people);
        }
        return ret;
    }

    /**
     * The selector row is hidden when there are no price sets, or only one set with no bound
     * skills. A single set with bound skills is shown directly, without the arrow. Two or more
     * sets get a click handler that opens the selection dialog.
     */
    private void setupRelatedSkills(View view) {
        final View selectServiceTypeView = view.findViewById(R.id.select_service_type_view);
        final TextView selectedSetMealText = (TextView) view.findViewById(R.id.select_set_meal);
        final ImageView selectServiceTypeArrow = (ImageView) view.findViewById(R.id.select_service_type_arrow);
        final LinearLayout relatedLiveLayout = (LinearLayout) view.findViewById(R.id.ll_related_live);
        if (ListUtils.isNullOrEmpty(service.priceSets)
                || (service.priceSets.size() == 1 && ListUtils.isNullOrEmpty(service.priceSets.get(0).bindingSkills))) {
            selectServiceTypeView.setVisibility(View.GONE);
        } else {
            // With one set there is nothing to choose, so its skills are listed at once and the
            // row gets no click listener.
            if (service.priceSets.size() == 1 && !ListUtils.isNullOrEmpty(service.priceSets.get(0).bindingSkills)) {
                showRelatedSkills(relatedLiveLayout, service.priceSets.get(0).bindingSkills);
                relatedLiveLayout.setVisibility(View.VISIBLE);
                selectServiceTypeArrow.setVisibility(View.GONE);
                selectedSetMealText.setText(getString(R.string.selected_service_type, service.priceSets.get(0).name));
                selectServiceTypeView.setVisibility(View.VISIBLE);
            } else {
                // One SetMealEntity per price set, in the same order as service.priceSets, which
                // is why the dialog position indexes both lists.
                final List<SetMealEntity> setMeals = new ArrayList<SetMealEntity>();
                for (final PriceSet priceSet : service.priceSets) {
                    SetMealEntity entity = new SetMealEntity();
                    entity.name = priceSet.name;
                    // The price becomes text through String.valueOf, so 10f is passed as "10.0".
                    entity.price = String.valueOf(priceSet.price);
                    entity.maxNum = priceSet.maxNum;
                    entity.lvbList = priceSet.bindingSkills;
                    setMeals.add(entity);
                }
                selectServiceTypeView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SelectDialogHelper.showSelectSetMealDialog(getContext(), setMeals, selectedSetMealIndex, true, 0,
                                false, new SelectDialogHelper.ItemClickListener() {

                                    @Override
                                    public void onItemClick(int position, Object data) {
                                        // Remembered so the next opening of the dialog receives
                                        // this index as the current selection.
                                        selectedSetMealIndex = position;
                                        // A set with no bound skills hides the related list
                                        // instead of leaving the previous set's rows on screen.
                                        if (ListUtils.isNullOrEmpty(setMeals.get(position).lvbList)) {
                                            relatedLiveLayout.setVisibility(View.GONE);
                                        } else {
                                            showRelatedSkills(relatedLiveLayout, setMeals.get(position).lvbList);
                                            relatedLiveLayout.setVisibility(View.VISIBLE);
                                        }
                                        selectedSetMealText.setText(getString(R.string.selected_service_type,
                                                service.priceSets.get(position).name));
                                    }
                                }, new SelectDialogHelper.ApplyClickListener() {

                                    @Override
                                    public void onApplyClick(int position, Object data) {
                                        ToastHelper.showToast(R.string.disabled_in_preview);
                                    }
                                });
                    }

                });
            }
        }
    }

    /**
     * Fills the user card from the application's current user, not from the service, and hides its
     * follow text.
     */
    private void setupUserInfo(View view) {
        User u = YYApplication.getInstance().currentUser;
        View userItem = view.findViewById(R.id.user_item);
        ViewHelper.showUserInfoView(getContext(), u, userItem);
        userItem.findViewById(R.id.follow_text).setVisibility(View.GONE);
    }

    private void setupDescription(View view) {
        LinearLayout descriptionLayout = (LinearLayout) view.findViewById(R.id.skill_description_layout);
        if (!StringUtils.isEmpty(service.description)) {
            // The WebView is created in code and added only when there is a description.
            // JavaScript is off and the scroll bars are hidden, so the HTML shows as static
            // content inside the page.
            WebView webView = new WebView(getContext());
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setJavaScriptEnabled(false);
            // The description goes through addHtmlStyle and is then loaded as UTF-8 text/html with
            // an empty base URL.
            webView.loadDataWithBaseURL("", StringUtils.addHtmlStyle(service.description), "text/html", "utf-8", null);
            descriptionLayout.addView(webView);
            descriptionLayout.setVisibility(View.VISIBLE);
        } else {
            descriptionLayout.setVisibility(View.GONE);
        }
    }

    private void setupBottomActions(View view) {
        // Chat is offered only when the current user's allowContact is 1. Otherwise chat_layout
        // keeps its layout visibility and gets no listener.
        if (YYApplication.getInstance().currentUser.allowContact == 1) {
            View chatLayout = view.findViewById(R.id.chat_layout);
            chatLayout.setVisibility(View.VISIBLE);
            chatLayout.setOnClickListener(this);
        }
        // Collect, hotline and order clicks all reach onClick, which answers them with the
        // disabled-in-preview toast.
        view.findViewById(R.id.collect_layout).setOnClickListener(this);
        view.findViewById(R.id.hotline_layout).setOnClickListener(this);
        View order = view.findViewById(R.id.order);
        order.setVisibility(View.VISIBLE);
        order.setOnClickListener(this);
    }

    /**
     * Pages through the photo list built in the constructor. Each page is a newly inflated view
     * that is added to the container and also serves as the page's key object, which is why
     * isViewFromObject compares by identity.
     */
    class PhotoPagerAdapter extends PagerAdapter {

        String skillImageUrl;
        List<String> imageUrls;
        String videoUrl;

        List<String> photos = new ArrayList<String>();

        public PhotoPagerAdapter(String defaultImage, List<String> imageUrls, String videoUrl) {
            skillImageUrl = defaultImage;
            this.videoUrl = videoUrl;
            this.imageUrls = imageUrls;
            // An empty default image is skipped, so page 0 is then the first extra image and gets
            // the play button if there is a video.
            if (!StringUtils.isEmpty(defaultImage)) {
                photos.add(defaultImage);
            }
            if (imageUrls != null && !imageUrls.isEmpty()) {
                photos.addAll(imageUrls);
            }
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object owner) {
            // The owner is the view that instantiateItem returned, so removing it undoes that
            // call.
            container.removeView((View) owner);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String pic = photos.get(position);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_skill_photo, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            if (StringUtils.isHttpUrl(pic)) {
                ImageLoaderHelper.getInstance().displayImage(imageView, pic, R.drawable.default_logo_large);
            } else {
                ImageLoaderHelper.getInstance().displayImage(imageView, "file://" + pic, R.drawable.default_logo_large);
            }
            ImageView playBtn = (ImageView) view.findViewById(R.id.play_btn);
            // The play button appears only on page 0, and only when a video URL is set.
            if (position == 0 && !StringUtils.isEmpty(videoUrl)) {
                playBtn.setVisibility(View.VISIBLE);
                playBtn.setImageResource(R.drawable.play_video_btn_selector);
            } else {
                playBtn.setVisibility(View.GONE);
            }
            view.findViewById(R.id.time_length).setVisibility(View.GONE);
            // Adding the view here and returning that same view is what lets destroyItem remove it
            // by reference.
            container.addView(view);
            return view;
        }
    }

    /**
     * Shared by back, more, chat, collect, hotline and order. Only back finishes the host
     * activity; every other id shows the disabled-in-preview toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            default:
                ToastHelper.showToast(R.string.disabled_in_preview);
                break;

        }
    }

    private View createRelatedSkillView(LinearLayout layout, SkillBasicInfo item) {
        // Inflated against the layout for its layout params but not attached; showRelatedSkills
        // adds it.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_related_skill,
                layout, false);
        ImageView avatar = (ImageView) view.findViewById(R.id.iv_user_avatar);
        TextView name = (TextView) view.findViewById(R.id.tv_skill);
        TextView price = (TextView) view.findViewById(R.id.tv_skill_price);
        name.setText(item.name);
        // A price that isPriceFree accepts shows the free label. Any other price shows a
        // two-decimal value followed by the yuan suffix.
        if (StringUtils.isPriceFree(item.price)) {
            price.setText(getString(R.string.free));
        } else {
            price.setText(TextFormatUtils2.get2DecimalValue(item.price) + getString(R.string.yuan));
        }
        ImageLoaderHelper.getInstance().displaySkillSmallImage(avatar, item.coverImageUrl, R.drawable.default_logo_small);
        return view;
    }

    /**
     * 显示相关的技能和直播
     */
    private void showRelatedSkills(LinearLayout relatedLayout, List<SkillBasicInfo> data) {
        // Child 0 is kept and is not created here. Every later row is removed, so repeated calls
        // replace the previous set's skills instead of appending to them.
        if (relatedLayout.getChildCount() > 1) {
            relatedLayout.removeViews(1, relatedLayout.getChildCount() - 1);
        }
        if (data != null && data.size() > 0) {
            int index = 0;
            for (SkillBasicInfo item : data) {
                View v = createRelatedSkillView(relatedLayout, item);
                v.setTag(index);
                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ToastHelper.showToast(getString(R.string.disabled_in_preview));
                    }
                });
                relatedLayout.addView(v);
                index++;
            }
        }
    }

}
