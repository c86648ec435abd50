/*
 * Shows one user's profile page: it reads a user id, requests that user's home data and fills a
 * scrolling header (photos, counts, description, rating) plus a tab pager built from the returned
 * counts. Server responses and errors arrive in onDataReceived and onErrorResponse, which branch
 * on the request URL and update the shared homeUser state and the follow button. Clicks go through
 * one onClick switch; chat and group actions first pass through checkLoginThen and continue in
 * onLoginSuccess. updateStickyHeight sizes the sticky header and its scroll range whenever the
 * description or comment area changes, and scrollTo fades the title bar as the photo scrolls away.
 */
package com.nordavel.yuenr.account.ui.info;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.account.ui.EditMultiImageActivity;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.common.model.Image;
import com.nordavel.yuenr.common.model.ShareEntity;
import com.nordavel.yuenr.common.model.ViewImage;
import com.nordavel.yuenr.live.model.SkillTag;
import com.nordavel.yuenr.message.ui.GroupChatActivity;
import com.nordavel.yuenr.ui.base.BaseLoginActivity;
import com.nordavel.yuenr.user.ui.UserCommentListActivity;
import com.nordavel.yuenr.view.GalleryFlow;
import com.nordavel.yuenr.view.IndicatorView;
import com.nordavel.yuenr.view.RatingStar;
import com.nordavel.yuenr.view.SimpleViewPagerIndicator;
import com.nordavel.yuenr.view.StickyNavLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.HomeUserInfo;
import unnamed.UserHomeRegistry;
import unnamed.StickyScrollListener;
import unnamed.PagerItemListener;
import unnamed.FollowApi;
import unnamed.SystemApi;
import unnamed.UserApi;
import unnamed.DataListAdapter;
import unnamed.ShareHelper;
import unnamed.ColorEvaluator;
import unnamed.DialogHelper;
import unnamed.TextFormatUtils2;
import unnamed.ImageLoaderHelper;
import unnamed.StringUtils;
import unnamed.DensityUtils;
import unnamed.ToastHelper;
import unnamed.ViewHelper;
import unnamed.HttpLogger;

// 用户主页
public class UserHomePageNewActivity extends BaseLoginActivity implements StickyScrollListener,
        OnClickListener, PagerItemListener {

    /**
     * -1 means no id was given; readUserIdFromIntent replaces it with the signed-in user's id, so
     * with no extra the page shows the current user.
     */
    private long userId = -1;
    private ImageView titleBackIcon;
    private View titleLayoutBg;
    private View titleBackView;
    private View titleShadowView;
    private View stickyTopView;
    private View navigationLayout;
    private View navigationArrow;
    private View messageRedPoint;
    private ImageView navigationButton;
    private TextView titleView;
    private View avatarLayout;
    private ImageView avatarView;
    private GalleryFlow photoGallery;
    private IndicatorView photoIndicator;
    private ImageView videoView;
    private TextView nicknameView, tagsView, invitationView, fansView,
            certificationView;
    private Button followButton;
    private TextView userProfileView;
    private TextView userProfileFullView;
    private TextView seeAllProfileView;
    private TextView personalLabelView;
    // 用户评论
    private View commentLayout;
    private RatingStar ratingStar;
    private TextView ratingView;
    private TextView personNumberView;
    private StickyNavLayout stickyNavLayout;

    private ViewPager viewPager;
    private SimpleViewPagerIndicator sectionIndicator;
    private FragmentPagerAdapter pagerAdapter;

    /**
     * Stays null until the home-user response arrives, so click handlers check it before acting; a
     * null response leads to showNoData instead of binding.
     */
    private HomeUserInfo homeUser;

    /**
     * Subtracted from the sticky top view's measured height in updateStickyHeight, so the header
     * can scroll up by its full height less this amount.
     */
    private static final int minStickyHeight = DensityUtils.dp2px(38);
    /**
     * scrollTo divides the scroll offset by the photo height minus this value, so the title bar
     * reaches its solid colour when the photo has scrolled up under the bar.
     */
    private static final int titleBarHeight = DensityUtils.dp2px(49);

    /**
     * End colour for the title fade in scrollTo; the start colour is 0, a fully transparent colour
     * int.
     */
    private int titleBgColor; // 全显示时渐变色最终值
    /**
     * Measured only while it is still 0, so once the comment area has a nonzero height it is
     * reused on later header recalculations.
     */
    private int commentHeight; // 评论区域高度
    /**
     * Height of the profile block inside the sticky header; computed once on the first collapsed
     * pass, then shifted by descriptionHeightDiff on each expand or collapse.
     */
    private int topExtraHeight;
    private LinearLayout userInfoLayout;
    private RelativeLayout photoLayout;
    private LinearLayout titleBackLayout;

    private boolean isDescriptionExpanded = false;
    /**
     * Full description height minus truncated height, measured in bindDescription; e.g. 150 px
     * full and 60 px truncated gives 90.
     */
    private int descriptionHeightDiff;

    /**
     * The same list as homeUser.user.images; the gallery adapter and the tap-to-view handler both
     * read it.
     */
    private List<Image> photos;

    /**
     * Kept index-aligned with skillFragments: tag i titles page i, and the pager adapter takes its
     * count from this list.
     */
    private List<SkillTag> skillTags = new ArrayList<SkillTag>();
    private List<UserDetailSkillFragment> skillFragments = new ArrayList<UserDetailSkillFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置默认用户ID
        readUserIdFromIntent();

        // Must precede initViews, because every view lookup there searches this inflated layout.
        inflateContent(R.layout.activity_user_home_page_new);

        initViews();
        // Runs after readUserIdFromIntent so the request uses the resolved id, and after initViews
        // so the response has views to bind into.
        requestHomeUser();

        // Publishes this instance through a static field; onDestroy clears it only if no other
        // instance has replaced it.
        UserHomeRegistry.current = this;
        titleBgColor = getResources().getColor(R.color.title_bg);

        // The navigation button requests a share template for this user; the response is handled
        // in the share branch of onDataReceived, which opens the share dialog.
        initTitleNavigationSimple(titleShadowView, messageRedPoint, navigationArrow,
                navigationLayout, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        execute(SystemApi.getShareTemplate(4,
                                userId), true);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps an older instance's destruction from clearing a newer instance
        // that has already registered itself.
        if (UserHomeRegistry.current == this) {
            UserHomeRegistry.current = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.title_back:
                finish();
                break;
            case R.id.comment_layout:
                if (homeUser != null) {
                    startActivity(new Intent(this,
                            UserCommentListActivity.class).putExtra(
                                    "user_id", homeUser.user.id));
                }
                break;
            case R.id.follow_user:
                if (homeUser != null) {
                    // Following yourself is rejected with a toast; the early return also leaves
                    // the button enabled because no request is sent.
                    if (getYYApplication().isSameUser(userId)) {
                        ToastHelper.showToast(R.string.cannot_follow_self);
                        return;
                    }
                    // The button label is the follow state here: the follow text means not yet
                    // followed, so a follow request is sent; any other label sends unfollow.
                    if (followButton.getText().toString().equals(
                            getString(R.string.follow))) {
                        execute(FollowApi.follow(homeUser.user.id),
                                false);
                    } else {
                        execute(FollowApi.unFollow(homeUser.user.id),
                                false);
                    }
                    // Stays disabled until the follow or unfollow response or error re-enables it,
                    // so only one request is outstanding.
                    ViewHelper.disableView(followButton);
                }
                break;
            case R.id.see_all_user_profile:
                // Visibility is switched before updateStickyHeight runs, because that method
                // decides whether to add or subtract descriptionHeightDiff by checking whether the
                // full view is shown; the flag flips only afterwards.
                if (isDescriptionExpanded) { // 收缩
                    userProfileView.setVisibility(View.VISIBLE);
                    userProfileFullView.setVisibility(View.GONE);
                    seeAllProfileView
                            .setText(getString(R.string.see_all_user_profile));
                    updateStickyHeight();
                } else { // 展开
                    seeAllProfileView.setText(getString(R.string.collapse));
                    userProfileFullView.setVisibility(View.VISIBLE);
                    userProfileView.setVisibility(View.GONE);
                    updateStickyHeight();
                }
                isDescriptionExpanded = !isDescriptionExpanded;
                break;
            case R.id.tv_chat:
                if (homeUser != null) {
                    // Request codes 1 (chat) and 2 (group) come back in onLoginSuccess, which does
                    // the actual work.
                    checkLoginThen(1);
                }
                break;
            case R.id.ta_qa_group:
                if (homeUser != null) {
                    checkLoginThen(2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onLoginSuccess(int requestCode) {
        super.onLoginSuccess(requestCode);
        switch (requestCode) {
            case 1: // 私聊
                if (getYYApplication().isSameUser(homeUser.user.id)) {
                    ToastHelper.showToast(R.string.cannot_chat_with_self);
                } else {
                    startChatActivity(homeUser.user.id);
                }
                break;
            case 2: // 加入群聊
                if (homeUser.isGroupMember) {
                    GroupChatActivity.startChat(this, homeUser.user.groupId);
                } else {
                    if (followButton.getText().toString()
                            .equals(getString(R.string.followed))) {
                        // The join response in onDataReceived opens the group chat, so the chat
                        // starts only after the server accepts the join.
                        execute(UserApi.joinChatGroup(homeUser.user.groupId), true);
                    } else {
                        DialogHelper.showDoubleButtonDialog(this,
                                getString(R.string.tip),
                                getString(R.string.follow_and_join_group),
                                getString(R.string.cancel),
                                getString(R.string.follow),
                                new DialogHelper.DoubleButtonListener() {

                                    @Override
                                    public void onRightButtonClick() {
                                        execute(FollowApi
                                                        .follow(homeUser.user.id),
                                                false);
                                    }

                                    @Override
                                    public void onLeftButtonClick() {

                                    }
                                });
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDataReceived(String url, Object requestResult) {
        super.onDataReceived(url, requestResult);
        if (url.equals("http://api.app.example/app/u/getHomeUserV2")) {
            homeUser = (HomeUserInfo) requestResult;
            if (homeUser != null) {
                // Binds all views at once; binding happens only on this first successful response,
                // since nothing else calls bindHomeUser.
                bindHomeUser();
            } else {
                showNoData();
            }
        } else if (url.equals("http://api.app.example/app/skill/getMyAllSkillV2")) {
            ResultListData result = (ResultListData) requestResult;
        } else if (url.equals("http://api.app.example/app/follow/follow")) {
            // On success the label is flipped, which is what the next follow-button click reads to
            // choose follow or unfollow.
            updateFollowButton(true);
            ViewHelper.enableView(followButton);
        } else if (url.equals("http://api.app.example/app/follow/unFollow")) {
            updateFollowButton(false);
            ViewHelper.enableView(followButton);
        } else if (url.equals("http://api.app.example/app/u/operateMemberToGroup")) {
            // Reached after the join request sent from onLoginSuccess succeeds.
            GroupChatActivity.startChat(this, homeUser.user.groupId);
        } else if (url.equals("http://api.app.example/app/system/shareTemplate")) {
            // An empty string result means no share content, so the cast to ShareEntity happens
            // only on the non-empty branch.
            if (StringUtils.isEmpty(requestResult.toString())) {
                ToastHelper.showToast(getString(R.string.share_content_failed));
            } else {
                ShareEntity entity = (ShareEntity) requestResult;
                showShareDialog(entity.title, entity.content,
                        entity.contentWithoutTitle, entity.profile);
            }
        }
    }

    @Override
    protected void onErrorResponse(String url, String errorCode,
                               String errorMessage) {
        super.onErrorResponse(url, errorCode, errorMessage);
        if (url.equals("http://api.app.example/app/u/getHomeUserV2")) {
            showNoData();
        } else if (url.equals("http://api.app.example/app/follow/follow")) {
            // On error code "20606" the page is shown as followed anyway, updating both the button
            // label and homeUser.user.isFollow.
            if ("20606".equals(errorCode)) {
                updateFollowButton(true);
                homeUser.user.isFollow = 1;
            }
            ViewHelper.enableView(followButton);
        } else if (url.equals("http://api.app.example/app/follow/unFollow")) {
            ViewHelper.enableView(followButton);
        } else if (url.equals("http://api.app.example/app/skill/getMyAllSkillV2")) {
        }
    }

    private void readUserIdFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // -1 is both the missing-extra default and the sentinel tested just below.
            userId = intent.getLongExtra("user_id", -1);
        }
        if (userId == -1) {
            userId = YYApplication.getInstance().currentUser.id;
        }
    }

    private void initViews() {
        // Only looks up views and sets listeners; the pager's tabs and adapter are built later in
        // bindHomeUser, once the counts are known.
        initTitleAndPhotoViews();
        initProfileViews();
        initViewPager();
        initRatingViews();
    }

    private void initPageListener() {
        // Forwards the position and fractional offset so the indicator moves with the swipe
        // instead of jumping when a page settles.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                sectionIndicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initTitleAndPhotoViews() {
        titleLayoutBg = findViewById(R.id.title_layout_bg);
        titleBackView = findViewById(R.id.title_back);
        titleBackIcon = (ImageView) findViewById(R.id.title_back_icon);
        stickyTopView = findViewById(R.id.id_stickynavlayout_topview);
        // 标题栏右边区域
        navigationLayout = findViewById(R.id.title_navigation_layout);
        navigationButton = (ImageView) findViewById(R.id.title_navigation_button);
        navigationArrow = findViewById(R.id.title_navigation_arrow);
        messageRedPoint = findViewById(R.id.title_message_red_point);
        titleView = (TextView) findViewById(R.id.title_text);
        titleShadowView = findViewById(R.id.title_line_shadow_user);
        titleShadowView.setVisibility(View.GONE);
        avatarLayout = findViewById(R.id.avatar_layout);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);

        stickyNavLayout = (StickyNavLayout) findViewById(R.id.view_stickylayout);
        // This activity receives the layout's scroll offsets through scrollTo.
        stickyNavLayout.setScrollListener(this);

        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        photoGallery = (GalleryFlow) findViewById(R.id.user_photos);
        titleBackLayout = (LinearLayout) findViewById(R.id.title_back);
        photoLayout = (RelativeLayout) findViewById(R.id.rl_photo);

        photoGallery
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    // 查看大图
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Does nothing when there are no photos; otherwise every photo URL is
                        // wrapped in a ViewImage and the viewer opens at the tapped index.
                        if (photos == null || photos.isEmpty()) {
                            return;
                        }
                        List<ViewImage> list = new ArrayList<ViewImage>();
                        for (Image image : photos) {
                            list.add(new ViewImage(image.url));
                        }
                        EditMultiImageActivity.showImages(
                                UserHomePageNewActivity.this, list, position);
                    }
                });
        photoGallery
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // Keeps the dot indicator on the gallery's selected photo.
                        photoIndicator.setChecked(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) photoLayout
                .getLayoutParams();
        // 动态设置照片高度
        layoutParams.height = getYYApplication().screenShortSide * 3 / 4;
        photoLayout.setLayoutParams(layoutParams);
        photoIndicator = (IndicatorView) findViewById(R.id.user_photos_indicator);

        videoView = (ImageView) findViewById(R.id.user_video);
        videoView.setOnClickListener(this);
        tagsView = (TextView) findViewById(R.id.user_tags);
        invitationView = (TextView) findViewById(R.id.user_invitation);
        fansView = (TextView) findViewById(R.id.user_fans);
        certificationView = (TextView) findViewById(R.id.user_certification);
        followButton = (Button) findViewById(R.id.follow_user);
        followButton.setOnClickListener(this);
        // The back area, also held as titleBackView, reaches onClick's title_back case, which
        // finishes the activity.
        titleBackLayout.setOnClickListener(this);

    }

    private void initProfileViews() {
        userProfileView = (TextView) findViewById(R.id.user_profile);
        userProfileFullView = (TextView) findViewById(R.id.user_profile_full);
        seeAllProfileView = (TextView) findViewById(R.id.see_all_user_profile);
        personalLabelView = (TextView) findViewById(R.id.tv_personal_label);
        // Underlines the see-all link; setting the paint's anti-alias flag keeps the underlined
        // text smooth.
        seeAllProfileView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        seeAllProfileView.getPaint().setAntiAlias(true);
        seeAllProfileView.setOnClickListener(this);
        findViewById(R.id.ta_qa_group).setOnClickListener(this);
        findViewById(R.id.tv_chat).setOnClickListener(this);

        userInfoLayout = (LinearLayout) findViewById(R.id.user_info_layout);

    }

    private void initSkillTabs() {
        // With all four counts at 0 the pager and its indicator are hidden and no tabs or
        // fragments are created.
        if (homeUser.liveCount == 0 && homeUser.videoCount == 0 && homeUser.serviceCount == 0
                && homeUser.activityCount == 0) {
            viewPager.setVisibility(View.GONE);
            sectionIndicator.setVisibility(View.GONE);
        } else {
            // Tabs follow a fixed order (live, video, service, activity) and include only counts
            // above 0; e.g. counts 0, 3, 1, 0 give two tabs, video with id 1 then service with id
            // 0.
            if (homeUser.liveCount > 0) {
                SkillTag tag = new SkillTag();
                tag.title = getString(R.string.live);
                tag.id = 2L;
                skillTags.add(tag);
            }
            if (homeUser.videoCount > 0) {
                SkillTag tag = new SkillTag();
                tag.title = getString(R.string.main_tab_audio_visual);
                tag.id = 1L;
                skillTags.add(tag);
            }
            if (homeUser.serviceCount > 0) {
                SkillTag tag = new SkillTag();
                tag.title = getString(R.string.service);
                tag.id = 0L;
                skillTags.add(tag);
            }
            if (homeUser.activityCount > 0) {
                SkillTag tag = new SkillTag();
                tag.title = getString(R.string.service_activity);
                tag.id = 50L;
                skillTags.add(tag);
            }
            sectionIndicator.setTitles(skillTags);
            // Each fragment gets its tag's title, its id narrowed to int, and the page's userId.
            for (int i = 0; i < skillTags.size(); i++) {
                skillFragments
                        .add(UserDetailSkillFragment.newInstance(
                                skillTags.get(i).title,
                                (int) skillTags.get(i).id, userId));
            }
            // Returns the prebuilt fragments rather than creating them, so page i is always
            // skillFragments.get(i).
            pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

                @Override
                public int getCount() {
                    return skillTags.size();
                }

                @Override
                public Fragment getItem(int position) {
                    return skillFragments.get(position);
                }
            };
            viewPager.setAdapter(pagerAdapter);

            viewPager.setCurrentItem(0);
            // 左右都缓存(总数-1)个，就不会动态实例化
            viewPager.setOffscreenPageLimit(skillTags.size() - 1);
            // The first page is not attached yet: it loads itself once its view is made.
        }
    }

    private void initViewPager() {
        sectionIndicator = (SimpleViewPagerIndicator) findViewById(R.id.id_stickynavlayout_indicator);
        viewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
    }

    private void initRatingViews() {
        ratingStar = (RatingStar) findViewById(R.id.ratingstar);
        ratingView = (TextView) findViewById(R.id.rating);
        personNumberView = (TextView) findViewById(R.id.person_number);
        commentLayout = findViewById(R.id.comment_layout);
        commentLayout.setOnClickListener(this);
    }

    private void bindHomeUser() {
        // The tabs read homeUser counts, so they are built here rather than in initViews.
        initSkillTabs();
        initPageListener();
        nicknameView.setText(homeUser.user.nickname);
        titleView.setText(homeUser.user.nickname);
        nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                homeUser.user.getGenderIconResId(), 0);
        ImageLoaderHelper.getInstance().displaySmallImage(avatarView,
                homeUser.user.profileImage, R.drawable.default_avatar);
        bindPhotos();
        // 个性签名特殊处理
        bindDescription();
        // The group entry is hidden when the group id is "0" or the group state is 0.
        if ("0".equals(homeUser.user.groupId) || homeUser.groupState == 0) {
            findViewById(R.id.ta_qa_group).setVisibility(View.GONE);
        }
        findViewById(R.id.tv_chat).setVisibility(
                homeUser.user.allowContact > 0 ? View.VISIBLE : View.GONE);
        // With no summary or a total of 0 the whole comment area is hidden; otherwise only the
        // empty label goes. This visibility feeds commentHeight in updateStickyHeight.
        if (homeUser.commentSummary == null || homeUser.commentSummary.totalSize == 0) {
            commentLayout.setVisibility(View.GONE);
        } else {
            findViewById(R.id.no_comment_label).setVisibility(View.GONE);
            bindRating();
        }
        // Sizes the header only after every section's visibility and text are final.
        updateStickyHeight();
    }

    private void bindPhotos() {
        photos = homeUser.user.images;
        BannerAdapter adapter = new BannerAdapter(this, photos);
        photoGallery.setAdapter(adapter);
        // Reads size() directly, so it and the checks below need a non-null image list.
        photoIndicator.setHomeBanner(homeUser.user.images.size());

        // 当前显示第0张
        if (photos.size() > 0) {
            photoIndicator.setChecked(0);
        }
        // The dots are hidden only for exactly one photo; with zero or several they stay visible.
        photoIndicator.setVisibility(photos.size() == 1 ? View.INVISIBLE
                : View.VISIBLE);

        videoView.setVisibility(View.GONE);
        bindUserTags();

        // Counts are concatenated into strings, because setText with a bare int would be taken as
        // a string resource id.
        invitationView.setText(homeUser.user.clickNum + "");
        fansView.setText(homeUser.user.followingNum + "");
        certificationView.setText(homeUser.user.validateNum + "");
        // isFollow equal to 1 means followed; any other value shows the follow state.
        updateFollowButton(homeUser.user.isFollow == 1);
    }

    private void bindUserTags() {
        if (StringUtils.isEmpty(homeUser.user.userTags)) {
            // INVISIBLE rather than GONE keeps the line's space when there are no tags.
            tagsView.setVisibility(View.INVISIBLE);
        } else {
            // Semicolon-separated tags are shown with the ideographic comma, e.g. "a;b" becomes
            // "a、b".
            tagsView.setText(homeUser.user.userTags.replaceAll(";", "、"));
        }
    }

    private void updateFollowButton(boolean isFollow) {
        // Besides styling, the label set here is the follow state that onClick, onLoginSuccess and
        // the error handler compare against.
        if (isFollow) { // 已经关注
            followButton.setText(getString(R.string.followed));
            followButton
                    .setBackgroundResource(R.drawable.btn_rectangle_round_edge_grey_shape);
        } else { // 没有关注
            followButton.setText(getString(R.string.follow));
            followButton
                    .setBackgroundResource(R.drawable.btn_rectangle_round_edge_orange_shape);
        }
    }

    private void bindDescription() {
        // An empty description shows the placeholder text and hides the user info block, so
        // updateStickyHeight later sets topExtraHeight to 0.
        if (StringUtils.isEmpty(homeUser.user.description)) {
            userProfileView.setText(R.string.user_profile_is_empty);
            userProfileView.setPadding(0, 0, 0, 0);
            findViewById(R.id.user_info_layout).setVisibility(View.GONE);
        } else {
            userProfileView.setText(homeUser.user.description);
            userProfileFullView.setText(homeUser.user.description);
            // 计算高度，判断是否需要显示全文
            int widthSpec = MeasureSpec.makeMeasureSpec(
                    YYApplication.getInstance().screenShortSide - DensityUtils.dp2px(20),
                    MeasureSpec.AT_MOST);
            int heightSpec = MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 1, MeasureSpec.AT_MOST);
            userProfileView.measure(widthSpec, heightSpec);
            userProfileFullView.measure(widthSpec, heightSpec);
            int visibleHeight = userProfileView.getMeasuredHeight();
            int actualHeight = userProfileFullView.getMeasuredHeight();
            descriptionHeightDiff = actualHeight - visibleHeight;
            HttpLogger.i("visibleHeight = " + visibleHeight);
            HttpLogger.i("actualHeight = " + actualHeight);
            // A taller full view means the short view truncates, so the see-all link appears;
            // equal heights hide it and drop the short view's padding.
            if (visibleHeight != actualHeight) {
                // 内容显示不全，显示查看全部
                isDescriptionExpanded = false;
                seeAllProfileView.setVisibility(View.VISIBLE);
            } else {
                userProfileView.setPadding(0, 0, 0, 0);
                seeAllProfileView.setVisibility(View.GONE);
            }
        }
    }

    private void bindRating() {
        // Stars and the text both come from aveReviewScore, and the text is formatted to one
        // decimal place.
        ratingStar.setBigRatingStar(homeUser.commentSummary.aveReviewScore);
        ratingView.setText(TextFormatUtils2.get1DecimalValue(String
                .valueOf(homeUser.commentSummary.aveReviewScore)));
        personNumberView.setText(getString(R.string.detail_comment_person_number,
                homeUser.commentSummary.totalSize));
    }

    private void requestHomeUser() {
        execute(UserApi.getHomeUser(userId),
                true);
    }

    private void showShareDialog(String shareTitle, String shareContent,
                                 String weixinCircleContent, String shareImageUrl) {
        // Without loaded user data the dialog cannot show the avatar and nickname, so a failure
        // toast is shown instead.
        if (homeUser == null || homeUser.user == null) {
            ToastHelper.showToast(getString(R.string.share_content_failed));
            return;
        }
        Bitmap bitmap = null;
        String thumbImageUrl = null;
        // With no image URL a bundled bitmap is passed and the thumbnail URL stays null; otherwise
        // "-150" is appended to the URL for the thumbnail and the bitmap stays null.
        if (StringUtils.isEmpty(shareImageUrl)) {
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.img_share);
        } else {
            thumbImageUrl = shareImageUrl + "-150";
        }
        ShareHelper.showUserSkillShareDialog(
                this,
                shareTitle,
                shareContent,
                weixinCircleContent,
                getString(R.string.share_user_h5_website, userId),
                thumbImageUrl,
                bitmap,
                null,
                homeUser.user.profileImage,
                homeUser.user.nickname);
    }

    @Override
    public void scrollTo(int y) {
        // Fraction of the fade range scrolled: e.g. an 810 px photo and a 147 px bar give 663 px,
        // so y = 331 yields about 0.5.
        float progress = Math.abs(y)
                / (float) (photoLayout.getMeasuredHeight() - titleBarHeight);
        // At 1 or more the bar is solid with dark icons, a shadow and the small avatar; below 1
        // the avatar and shadow are hidden and white icons sit on a colour blended from
        // transparent to titleBgColor.
        if (progress >= 1) {
            titleShadowView.setVisibility(View.VISIBLE);
            titleLayoutBg.setBackgroundColor(getResources().getColor(
                    R.color.title_bg));
            titleBackView.setBackgroundColor(Color.TRANSPARENT);
            titleBackIcon
                    .setImageResource(R.drawable.title_back_selector);
            navigationLayout.setBackgroundColor(Color.TRANSPARENT);
            navigationButton
                    .setImageResource(R.drawable.title_more_selector);
            avatarLayout.setVisibility(View.VISIBLE);
        } else {
            avatarLayout.setVisibility(View.GONE);
            titleShadowView.setVisibility(View.GONE);
            int color = (Integer) ColorEvaluator.getInstance().evaluate(progress,
                    0, titleBgColor);
            titleLayoutBg.setBackgroundColor(color);
            titleBackIcon.setImageResource(R.drawable.live_btn_back_selector);
            navigationLayout
                    .setBackgroundResource(R.drawable.user_skill_detail_title_btn_bg);
            navigationButton
                    .setImageResource(R.drawable.title_more_white_selector);
        }
    }

    @Override
    public void setCurrentItem(int index) {
        viewPager.setCurrentItem(index);
    }

    static class BannerViewHolder {
        public ImageView imageView;
    }

    class BannerAdapter extends DataListAdapter<Image> {
        public BannerAdapter(Context context, List<Image> images) {
            super(context, images);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BannerViewHolder holder;
            // Recycled rows reuse the holder stored in their tag; only new rows are inflated.
            if (convertView == null) {
                holder = new BannerViewHolder();
                convertView = inflater.inflate(
                        R.layout.listitem_home_banner, null);
                // Gallery children need Gallery.LayoutParams; fill-parent makes each photo fill
                // the gallery area.
                convertView.setLayoutParams(new Gallery.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (BannerViewHolder) convertView.getTag();
            }
            // 滚动图片
            ImageLoaderHelper.getInstance().displayImage(
                    holder.imageView,
                    getData().get(position).url,
                    R.drawable.default_logo_large);
            return convertView;
        }
    }

    private void updateStickyHeight() {
        // Header height = photo height + 58 dp + topExtraHeight + commentHeight, and the scroll
        // range is that height less minStickyHeight.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) stickyTopView
                .getLayoutParams();

        // The full view is hidden on first binding and after a collapse: the first pass computes
        // the profile block, and a later collapse subtracts the diff. When the full view is shown
        // after an expand, the diff is added.
        if (!userProfileFullView.isShown()) {
            if (commentHeight == 0) {
                commentHeight = commentLayout.isShown() ? commentLayout
                        .getMeasuredHeight() : 0;
            }
            if (homeUser != null && homeUser.user != null
                    && !StringUtils.isEmpty(homeUser.user.description)) {
                // 个性签名高度不为0，说明不是首次设置，需要计算高度差
                if (topExtraHeight > 0) {
                    topExtraHeight -= descriptionHeightDiff;
                } else {
                    // 计算stickyTopView高度
                    topExtraHeight = DensityUtils.dp2px(this, 16 * 2
                            + 10) + 1 + userProfileView.getMeasuredHeight()
                            + personalLabelView.getMeasuredHeight()
                            + (seeAllProfileView.isShown() ? seeAllProfileView
                            .getMeasuredHeight() : 0);
                }
            } else {
                // 个性签名高度为0
                topExtraHeight = 0;
            }
        } else {
            // 展开个性签名，增加diff高度
            topExtraHeight += descriptionHeightDiff;
        }

        // E.g. 810 + 174 + 272 + 200 = 1456 px; expanding with a 90 px diff makes it 1546, and
        // collapsing returns it to 1456.
        params.height = photoLayout.getMeasuredHeight()
                + DensityUtils.dp2px(this, 50 + 8)
                + topExtraHeight + commentHeight;

        stickyTopView.setLayoutParams(params);
        // 设置可滚动距离
        if (!userProfileFullView.isShown()) {
            // 重新测量
            stickyNavLayout.measure(0, 0);
        } else {
            stickyNavLayout.measure(0, 0);
        }
        stickyNavLayout.maxScrollDistance = stickyTopView
                .getMeasuredHeight() - minStickyHeight;
    }
}
