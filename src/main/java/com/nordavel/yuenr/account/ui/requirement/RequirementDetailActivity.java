/*
 * Shows a single requirement fetched by id. onCreate reads the id from the intent, wires the views
 * and requests the detail with the device location. onDataReceived stores the reply, and
 * showRequirement fills in the poster header, price, pictures, bid list and status. The nickname
 * and title widths need the screen and badge widths, so that fitting waits until layoutDone is
 * set. Bidding passes through a login check, then publisher and skill checks, and ends in
 * BidRequirementActivity, whose OK result refreshes the page. The refreshing flag makes every
 * response path close a pending pull-to-refresh.
 */
package com.nordavel.yuenr.account.ui.requirement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordavel.lib.view.pulltorefresh.PullToRefreshScrollChangedView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Image;
import com.nordavel.yuenr.account.model.Requirement;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.account.ui.EditMultiImageActivity;
import com.nordavel.yuenr.common.model.ViewImage;
import com.nordavel.yuenr.ui.base.BaseDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.BidUser;
import unnamed.BidUserAdapter;
import unnamed.DialogHelper;
import unnamed.HeaderMeasureRunnable;
import unnamed.ImageLoaderHelper;
import unnamed.ImageRecyclerAdapter;
import unnamed.PullDownRefreshListener;
import unnamed.OnItemClickListener;
import unnamed.PublishRequirementDialogListener;
import unnamed.PublishSkillDialogListener;
import unnamed.RequirementApi;
import unnamed.SkillApi;
import unnamed.StringUtils;
import unnamed.TitleButtonClickListener;
import unnamed.ToastHelper;
import unnamed.ViewHelper;

public class RequirementDetailActivity extends BaseDetailActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullDownRefreshListener, OnItemClickListener {

    private PullToRefreshScrollChangedView pullRefresh;

    private View userArea;
    private ImageView avatarImage;
    private ImageView idCardBadge;

    private RelativeLayout headerLayout;
    private TextView nicknameText;
    private LinearLayout genderLayout;
    private ImageView genderIcon;
    private TextView ageText;
    private TextView distanceText;
    private TextView priceText;
    private TextView titleText;
    private ImageView locationIcon;
    private TextView subDistrictText;
    private TextView descriptionText;
    private RecyclerView imageRecycler;
    private ImageRecyclerAdapter imageAdapter;
    private TextView biddingCountText;
    private TextView deadlineText;
    private ListView bidListView;
    private BidUserAdapter bidAdapter;

    private TextView statusText;
    private View chatView;
    private Button bidButton;

    /**
     * Set from the "requirement_id" extra, or -1 when the extra is missing; every detail request
     * and the bid screen use it.
     */
    private long requirementId;

    /**
     * Stays null until the first detail reply arrives, which is why onClick checks it before
     * acting.
     */
    private Requirement requirement;

    /**
     * These lists are shared with their adapters, so they are cleared and refilled in place and
     * never replaced, and notifyDataSetChanged then shows the new rows.
     */
    private List<BidUser> bidUsers = new ArrayList<BidUser>();
    private List<Image> images = new ArrayList<Image>();
    /**
     * Holds the URLs of the entries in images, for the full-screen viewer opened from the picture
     * strip.
     */
    private List<String> imageUrls = new ArrayList<String>();

    private int screenWidth;
    private int avatarMargin;
    private int badgeWidth;

    /**
     * False until the static setter sets it; while false, showRequirement defers the width fitting
     * instead of measuring with widths that are not set yet.
     */
    private boolean layoutDone = false;

    /**
     * True from a pull-down until a reply, an error, a failure or a missing location ends it; each
     * of those paths calls onRefreshComplete and clears it.
     */
    private boolean refreshing = false;

    /**
     * These static bridges let other classes that are given this activity read or set its private
     * fields and call its private methods; the setters return the value they stored.
     */
    public static Requirement getRequirement(RequirementDetailActivity activity) {
        return activity.requirement;
    }

    public static void callHandleTitleAction(RequirementDetailActivity activity, int action) {
        activity.handleTitleAction(action);
    }

    public static boolean setLayoutDone(RequirementDetailActivity activity, boolean done) {
        activity.layoutDone = done;
        return done;
    }

    public static int setScreenWidth(RequirementDetailActivity activity, int width) {
        activity.screenWidth = width;
        return width;
    }

    public static void callDismissDialog(RequirementDetailActivity activity) {
        activity.dismissDialog();
    }

    public static int setBadgeWidth(RequirementDetailActivity activity, int width) {
        activity.badgeWidth = width;
        return width;
    }

    public static void requestDismissDialog(RequirementDetailActivity activity) {
        activity.dismissDialog();
    }

    public static RelativeLayout getHeaderLayout(RequirementDetailActivity activity) {
        return activity.headerLayout;
    }

    public static ImageView getLocationIcon(RequirementDetailActivity activity) {
        return activity.locationIcon;
    }

    public static void callFitNicknameWidth(RequirementDetailActivity activity) {
        activity.fitNicknameWidth();
    }

    public static void callFitTitleWidth(RequirementDetailActivity activity) {
        activity.fitTitleWidth();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitleWithBack(getString(R.string.title_requirement_detail),
                new TitleButtonClickListener(this));
        inflateContent(R.layout.activity_requirement_detail);

        // A missing extra yields -1, which is still sent to the server as the id.
        requirementId = getIntent().getLongExtra("requirement_id", -1L);

        initViews();
        // The first load shows the progress dialog; pull-down loads pass false because the pull
        // view shows its own indicator.
        loadDetail(true);
    }

    @Override
    protected void onRetry() {
        loadDetail(true);
    }

    /** The title bar has its back button only. */
    private void handleTitleAction(int action) {
        // The action code is ignored, so any title button closes the screen.
        finish();
    }

    private void dismissDialog() {
        hideLoading();
    }

    /** A requirement has no audio-visual page. */
    @Override
    protected void orderMicroSkill() {
    }

    private void initViews() {
        pullRefresh = (PullToRefreshScrollChangedView) findViewById(R.id.pull_to_refresh);
        userArea = findViewById(R.id.user_area);
        avatarImage = (ImageView) findViewById(R.id.avatar_image);
        idCardBadge = (ImageView) findViewById(R.id.id_card_badge);
        headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
        nicknameText = (TextView) findViewById(R.id.nickname_text);
        genderLayout = (LinearLayout) findViewById(R.id.gender_age_layout);
        genderIcon = (ImageView) findViewById(R.id.gender_icon);
        ageText = (TextView) findViewById(R.id.age_text);
        distanceText = (TextView) findViewById(R.id.distance_text);
        priceText = (TextView) findViewById(R.id.price_text);
        // The title bar has a title_text of its own, ahead of the content's.
        titleText = (TextView) getContentLayout().findViewById(R.id.title_text);
        locationIcon = (ImageView) findViewById(R.id.location_icon);
        subDistrictText = (TextView) findViewById(R.id.subdistrict_text);
        descriptionText = (TextView) findViewById(R.id.description_text);
        imageRecycler = (RecyclerView) findViewById(R.id.image_recycler);
        biddingCountText = (TextView) findViewById(R.id.bidding_count_text);
        deadlineText = (TextView) findViewById(R.id.deadline_text);
        bidListView = (ListView) findViewById(R.id.bid_list);
        statusText = (TextView) findViewById(R.id.status_text);
        chatView = findViewById(R.id.chat_view);
        bidButton = (Button) findViewById(R.id.bid_button);

        userArea.setOnClickListener(this);
        pullRefresh.setOnPullDownToRefreshListener(this);

        // 需求图片列表适配器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRecycler.setLayoutManager(layoutManager);
        imageAdapter = new ImageRecyclerAdapter(this, images);
        imageRecycler.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(this);

        // 竞价列表适配器
        bidAdapter = new BidUserAdapter(this, bidUsers);
        bidListView.setAdapter(bidAdapter);
        bidListView.setOnItemClickListener(this);

        bidButton.setOnClickListener(this);
        chatView.setOnClickListener(this);

        avatarMargin = getResources().getDimensionPixelSize(R.dimen.avatar_margin);

        // 用户图片的宽度固定
        int margin = getResources().getDimensionPixelSize(R.dimen.image_layout_margin);
        int width = getYYApplication().screenShortSide;
        // Fits three square thumbnails across the short side with four gaps, and then one gap is
        // added back; for example, a short side of 1080 and a margin of 12 give (1080-48)/3 = 344,
        // plus 12, for a height of 356.
        width = (width - margin*4)/3;
        width += margin;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)imageRecycler.getLayoutParams();
        params.height = width;
        imageRecycler.setLayoutParams(params);
    }

    /**
     * Sends the request only once a location fix exists. Without one, no request is sent, and a
     * pending pull-down is closed so its spinner does not stay open.
     */
    private void loadDetail(boolean showProgress) {
        if (getYYApplication().locationInfo != null) {
            execute(RequirementApi.getRequirementDetail(requirementId,
                    getYYApplication().locationInfo.longitude,
                    getYYApplication().locationInfo.latitude), showProgress);
        } else if (refreshing) {
            pullRefresh.onRefreshComplete();
            refreshing = false;
        }
    }

    /**
     * Requires requirement and its user to be non-null. It is called only after a detail reply has
     * been stored.
     */
    private void showRequirement() {
        ImageLoaderHelper.getInstance().displayMiddleImage(avatarImage, requirement.user.profileImage,
                R.drawable.bg_default_avatar);

        if (requirement.user.isIDCardValidated()) {
            idCardBadge.setVisibility(View.VISIBLE);
        } else {
            idCardBadge.setVisibility(View.INVISIBLE);
        }

        // 视图的宽度不确定，这个方法的执行结果还不准确
        if (!layoutDone) {
            // Posting puts the fitting into a later message on the UI thread, after the pending
            // layout. The static setters are what assign screenWidth, badgeWidth and layoutDone.
            headerLayout.post(new HeaderMeasureRunnable(this));
        } else {
            fitNicknameWidth();
            fitTitleWidth();
        }

        genderLayout.setBackgroundResource(requirement.user.sex == User.GENDER_MALE ? R.drawable.bg_male_gender_age
                : R.drawable.bg_female_gender_age);
        genderIcon.setImageResource(requirement.user.sex == User.GENDER_MALE ? R.drawable.icon_male
                : R.drawable.icon_female);
        // An age of -1 means none is given, so the age view is removed from layout rather than
        // left blank.
        if (requirement.user.age != -1) {
            ageText.setVisibility(View.VISIBLE);
            ageText.setText(Integer.toString(requirement.user.age));
        } else {
            ageText.setVisibility(View.GONE);
        }

        String priceStr = Integer.toString(requirement.price);
        String text = getString(R.string.price_desc, priceStr);
        SpannableString spannable = new SpannableString(text);
        // The size and colour spans cover only the first priceStr.length() characters, so this
        // assumes price_desc starts with the price; a price of 200 styles the first 3 characters.
        spannable.setSpan(new RelativeSizeSpan(1.17f), 0, priceStr.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_price)), 0,
                priceStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceText.setText(spannable);
        descriptionText.setText(requirement.description);
        // With no pictures the strip is only hidden, and images keeps its previous contents.
        if (requirement.imageList.size() == 0) {
            imageRecycler.setVisibility(View.GONE);
        } else {
            imageRecycler.setVisibility(View.VISIBLE);
            images.clear();
            images.addAll(requirement.imageList);
            imageAdapter.notifyDataSetChanged();
        }

        imageUrls.clear();
        for (Image item : images) {
            imageUrls.add(item.imageUrl);
        }

        biddingCountText.setText(getString(R.string.format_requirement_bidding_count,
                requirement.biddingNum));
        deadlineText.setText(getString(R.string.deadline_desc, requirement.deadLine));
        bidUsers.clear();
        bidUsers.addAll(requirement.bidUserList);
        bidAdapter.notifyDataSetChanged();

        // A failed check or an offline requirement takes precedence over a passed deadline. Both
        // cases disable bidding.
        if (requirement.isCheckFail() || !requirement.isOnline()) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(getString(R.string.requirement_status_expired));
            bidButton.setText(getString(R.string.bid));
            ViewHelper.disableView(bidButton);
        } else if (requirement.isExpire()) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(getString(R.string.requirement_reached_deadline));
            bidButton.setText(getString(R.string.bid));
            ViewHelper.disableView(bidButton);
        } else {
            statusText.setVisibility(View.GONE);
        }

        // Runs after the status check. Because it only disables or relabels and never enables, a
        // button disabled above stays disabled.
        updateBidButton();
    }

    /**
     * The poster cannot bid on their own requirement, and a user who has already bid sees the
     * bidding label and a disabled button. A logged-out user just sees the normal label, and the
     * login check happens on click.
     */
    private void updateBidButton() {
        if (getYYApplication().isLogin()) {
            if (getYYApplication().currentUser.id == requirement.user.id) {
                ViewHelper.disableView(bidButton);
                bidButton.setText(getString(R.string.bid));
            } else if (requirement.isBidding()) {
                ViewHelper.disableView(bidButton);
                bidButton.setText(getString(R.string.requirement_bidding));
            } else {
                bidButton.setText(getString(R.string.bid));
            }
        } else {
            bidButton.setText(getString(R.string.bid));
        }
    }

    private void fitNicknameWidth() {
        // The 0.5f rounds up the measured width. The nickname may take whatever the distance text,
        // the avatar margin and two text margins leave of screenWidth.
        float dw = distanceText.getPaint().measureText(requirement.user.distance) + 0.5f;
        float maxWidth = screenWidth - dw
                - avatarMargin
                - getResources().getDimensionPixelSize(R.dimen.text_margin) * 2;

        float nicknameW = nicknameText.getPaint().measureText(requirement.user.nickname) + 0.5f;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)nicknameText.getLayoutParams();
        // For example, screenWidth 1080, distance 150, avatarMargin 200 and text_margin 20 give
        // 690. A 500-pixel nickname keeps WRAP_CONTENT, while an 800-pixel one is fixed at 690.
        if (maxWidth >= nicknameW) {
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        } else {
            params.width = (int)maxWidth;
        }
        nicknameText.setLayoutParams(params);

        nicknameText.setText(requirement.user.nickname);
        distanceText.setText(requirement.user.distance);
    }

    private void fitTitleWidth() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)titleText.getLayoutParams();
        // Without a sub-district, the location icon and its text are hidden and the title may wrap
        // its content at any width.
        if (StringUtils.isEmpty(requirement.user.subDistrict)) {
            locationIcon.setVisibility(View.GONE);
            subDistrictText.setVisibility(View.GONE);
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        } else {
            locationIcon.setVisibility(View.VISIBLE);
            subDistrictText.setVisibility(View.VISIBLE);
            subDistrictText.setText(requirement.user.subDistrict);
            float subDistrictW = subDistrictText.getPaint().measureText(requirement.user.subDistrict) + 0.5f;
            // The title gets what remains of screenWidth after the sub-district text, one text
            // margin, the badge width and margin_offset; it is fixed to that width only when its
            // measured text is wider.
            float maxWidth = screenWidth - subDistrictW
                    - getResources().getDimensionPixelSize(R.dimen.text_margin)
                    - badgeWidth
                    - getResources().getDimensionPixelSize(R.dimen.margin_offset);

            if (maxWidth >= titleText.getPaint().measureText(requirement.name) + 0.5f) {
                params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            } else {
                params.width = (int) maxWidth;
            }
        }

        titleText.setLayoutParams(params);
        titleText.setText(requirement.name);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.user_area:
            if (requirement != null) {
                startUserDetailActivity(requirement.user.id);
            }
            break;

        case R.id.bid_button:
            if (requirement != null) {
                // Codes 1 and 2 are the actions onLoginSuccess branches on: 1 for bidding and 2
                // for chatting with the poster.
                checkLoginThen(1);
            }
            break;

        case R.id.chat_view:
            if (requirement != null) {
                checkLoginThen(2);
            }
            break;

        default:break;
        }
    }

    // 1: 竞价, 2: 与发布者聊天
    @Override
    protected void onLoginSuccess(int action) {
        super.onLoginSuccess(action);
        if (action == 1) {
            // Refreshes the button first, because the user who just logged in may be the poster or
            // may already be bidding, and in either case nothing more is done.
            updateBidButton();
            User user = getYYApplication().currentUser;
            if (user.id == requirement.user.id || requirement.isBidding()) {
                return;
            }
            // Someone who has never published gets a dialog pointing to publishing a requirement.
            // Publishers fetch their visible skills without a progress dialog, and the reply is
            // handled in onDataReceived.
            if (!user.isPublisher()) {
                DialogHelper.showDoubleButtonDialog(
                        this,
                        getString(R.string.bid_user_no_publisher_requirement_alert),
                        getString(R.string.title_publish_requirement),
                        getString(R.string.cancel),
                        new PublishRequirementDialogListener(this, user));
            } else {
                execute(SkillApi.getVisibleSkills(), false);
            }
        } else if (action == 2) {
            // Comparing user ids stops the poster from opening a chat with themselves.
            if (getYYApplication().currentUser.id != requirement.user.id) {
                startChatActivity(requirement.user.id);
            } else {
                ToastHelper.showToast(R.string.chat_with_self);
            }
        }
    }

    @Override
    protected void onDataReceived(String url, Object models) {
        super.onDataReceived(url, models);
        // Replies are told apart by request URL. The detail branch closes any pending pull-down
        // before the stored requirement is redrawn.
        if (url.equals("http://203.0.113.10/app/requirement/getRequirementDetail")) {
            if (refreshing) {
                pullRefresh.onRefreshComplete();
                refreshing = false;
            }

            requirement = (Requirement)models;
            showRequirement();
        } else if (url.equals("http://api.app.example/app/skill/getMyVisableSkills")) {
            List skills = (List)models;
            // A null or empty skill list means the user has nothing to bid with, so a dialog is
            // shown instead of the bid screen.
            if (skills == null || skills.size() == 0) {
                DialogHelper.showDoubleButtonDialog(this,
                        getString(R.string.bid_user_no_skill_alert),
                        getString(R.string.title_publish_requirement),
                        getString(R.string.i_know),
                        new PublishSkillDialogListener(this));
            } else {
                Intent intent = new Intent(this, BidRequirementActivity.class);
                intent.putExtra("requirement_id", requirementId);
                intent.putExtra("skill_list", (Serializable)skills);
                // Request code 1 is matched in onActivityResult, and the skill list is passed on
                // as a Serializable extra.
                startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    protected void onErrorResponse(String url, String errCode, String errMsg) {
        super.onErrorResponse(url, errCode, errMsg);
        // An error reply still ends the pull-down, so its spinner does not stay open.
        if (refreshing) {
            pullRefresh.onRefreshComplete();
            refreshing = false;
        }
    }

    @Override
    protected void onRequestFailed(String url) {
        // Same cleanup for a request that got no response. Unlike onErrorResponse, the base method
        // is not called here.
        if (refreshing) {
            pullRefresh.onRefreshComplete();
            refreshing = false;
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, int position) {
        Intent intent = new Intent(this, EditMultiImageActivity.class);
        // The viewer is opened read-only, without the delete button in its title bar.
        // The viewer reads its pictures as ViewImages under "image_list".
        List<ViewImage> viewImages = new ArrayList<ViewImage>();
        // Pictures are indexed the same way in the strip and in imageUrls, so position can be used
        // directly as the viewer's starting index.
        for (String url : imageUrls) {
            viewImages.add(new ViewImage(url));
        }
        intent.putExtra("image_list", (Serializable)viewImages);
        intent.putExtra("current_image_index", position);
        intent.putExtra("is_show_title_delete_button", false);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes bidUsers directly because the list view has no header rows. The
        // row opens that bidder's skill page by userSkillId and skillType.
        startUserSkillDetailActivity(bidUsers.get(position).userSkillId, bidUsers.get(position).skillType);
    }

    @Override
    public void onPullDownToRefresh() {
        // The flag is set before loading so that whichever path ends the request also closes this
        // pull.
        refreshing = true;
        loadDetail(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // A bid placed in BidRequirementActivity, requested with code 1, puts the pull
                // view into its refreshing state. A cancelled bid leaves the page as it is.
                pullRefresh.setRefreshing();
            }
        }
    }
}
