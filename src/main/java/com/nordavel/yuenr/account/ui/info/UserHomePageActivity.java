/*
 * Shows one user's public home page: profile header, follow state, comment summary and a paged
 * list of that user's live and micro-skill entries, with share, chat, group and edit actions.
 * onCreate reads the user id, binds all views through initListView and requests the home data; its
 * reply fills the header and opens the first skill page. Actions that need a login go through
 * checkLoginThen with an action id and continue in onLoginSuccess. Network replies and errors come
 * back into onDataReceived and onErrorResponse, matched by request URL. The skill list is paged 20
 * at a time through offset and skillType, which tab changes and load-more events update.
 */
package com.nordavel.yuenr.account.ui.info;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.common.model.ShareEntity;
import com.nordavel.yuenr.live.model.SkillTag;
import com.nordavel.yuenr.message.ui.GroupChatActivity;
import com.nordavel.yuenr.ui.base.BaseLoginActivity;
import com.nordavel.yuenr.user.ui.UserCommentListActivity;
import com.nordavel.yuenr.utils.PullZoomListView;
import com.nordavel.yuenr.view.RatingStar;
import com.nordavel.yuenr.view.SimpleViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

import unnamed.LiveListCallback;
import unnamed.HomeSkillAdapter;
import unnamed.UserDetail;
import unnamed.TabChangeListener;
import unnamed.FollowApi;
import unnamed.SkillApi;
import unnamed.SystemApi;
import unnamed.UserApi;
import unnamed.ShareHelper;
import unnamed.DialogHelper;
import unnamed.TextFormatUtils2;
import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.StringUtils;
import unnamed.DensityUtils;
import unnamed.ToastHelper;
import unnamed.ViewHelper;
import unnamed.HttpLogger;

public class UserHomePageActivity extends BaseLoginActivity implements LiveListCallback, TabChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, PullZoomListView.OnLoadListener {
    /**
     * Action id for editing the own profile; it is also the request code passed to
     * startActivityForResult, so onActivityResult can tell the edit screen's result apart.
     */
    private static final int REQUEST_CODE_EDIT_INFO = 5;
    private LinearLayout titleBackLayout;
    private ImageView titleBackIcon;

    private TextView editInfoText;

    private ImageView seeAllProfileIcon;

    private RelativeLayout topBgLayout;
    private ImageView bgImage;
    private LinearLayout followLayout;
    private TextView followButtonText;
    private RelativeLayout bottomLayout;
    private View commentLayout;
    private View line2, line3, line;
    private TextView nameText;
    private View titleBgLayout;
    private View titleBackView;
    private TextView tagsText;
    private TextView followNumText, fansNumText;


    private PullZoomListView listView;
    private HomeSkillAdapter adapter;

    View headerView, headerBgView;

    private SimpleViewPagerIndicator stickyIndicator, hintIndicator;
    private TextView profileText, fullProfileText;

    private boolean profileExpanded = false;
    private ImageView userPhotoImage;
    private View titleShadowLine;
    private ImageView avatarImage;
    private View avatarLayout;
    private UserDetail homeData;

    private TextView nicknameTitleText;
    private View navigationLayout;
    private View titleNavigationArrow;
    private View messageRedPoint;

    /**
     * -1 means no id was passed in the intent; readUserIdFromIntent then replaces it with the
     * current user's id.
     */
    private long userId = -1;
    /**
     * Set in onCreate when nobody is logged in, so that onLoginSuccess recomputes the own-profile
     * versus other-profile visibility once a user is known.
     */
    private boolean needUpdateVisibility;

    /**
     * Skill type sent with each page request; stays -1 until setupSkillTabs picks 2 when live
     * items exist, otherwise 1, and tab changes overwrite it with the tab position.
     */
    private int skillType = -1;
    /**
     * Start index of the next skill page; 0 means a first page or refresh, and each load-more adds
     * the page size 20.
     */
    private int offset;
    private RatingStar ratingStar;
    private TextView ratingText;
    private TextView personNumberText;
    /**
     * Backing list handed to the adapter; onDataReceived clears or appends to it and then calls
     * notifyDataSetChanged.
     */
    private List<Skill> skills = new ArrayList<>();
    private List<SkillTag> skillTags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the isSameUser checks below, which compare against userId.
        readUserIdFromIntent();
        inflateContent(R.layout.activity_user_home_page);
        // Binds every view field used below, so it has to come before the visibility switches.
        initListView();
        if (getYYApplication().isSameUser(userId)) {
            editInfoText.setVisibility(View.VISIBLE);
            followLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }else{
            if (!getYYApplication().isLogin()){
                needUpdateVisibility=true;
            }
            editInfoText.setVisibility(View.GONE);
            followLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        // The reply lands in onDataReceived, which calls fillUserInfo; that in turn requests the
        // first skill page, so no skill request can start before homeData exists.
        requestHomeUser();
        initTitleNavigationSimple(titleShadowLine, messageRedPoint, titleNavigationArrow, navigationLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share needs homeData because showShareDialog reads the user's nickname and
                // profile image from it; template type 4 is sent together with the viewed user's
                // id.
                if (homeData != null)
                    execute(SystemApi.getShareTemplate(4, userId), true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The ids 1, 2, 3 and REQUEST_CODE_EDIT_INFO given to checkLoginThen are the action
            // ids that onLoginSuccess switches on.
            case R.id.title_back:
                finish();
                break;
            case R.id.comment_layout:
                // Every branch that ends up reading homeData.user waits until the home data has
                // loaded; editing the own profile does not need it.
                if (homeData != null)
                    startActivity(new Intent(this, UserCommentListActivity.class)
                            .putExtra("user_id", homeData.user.id));
                break;
            case R.id.tv_chat:
                if (homeData != null)
                    checkLoginThen(1);
                break;
            case R.id.ta_qa_group:
                if (homeData != null)
                    checkLoginThen(2);
                break;
            case R.id.tv_edit_info:
                checkLoginThen(REQUEST_CODE_EDIT_INFO);
                break;
            case R.id.ll_follow:
                if (homeData != null)
                    checkLoginThen(3);
                break;
            case R.id.iv_see_all_profile:
                // Toggles between the clipped profileText and the full fullProfileText and swaps
                // the arrow icon; the flag is flipped after the views so it records the new state.
                if (profileExpanded) {
                    profileText.setVisibility(View.VISIBLE);
                    fullProfileText.setVisibility(View.GONE);
                    seeAllProfileIcon.setImageResource(R.drawable.icon_channel_down);
                } else {
                    seeAllProfileIcon.setImageResource(R.drawable.icon_channel_up);
                    fullProfileText.setVisibility(View.VISIBLE);
                    profileText.setVisibility(View.GONE);
                }

                profileExpanded = !profileExpanded;

        }
    }

    @Override
    protected void onLoginSuccess(int actionId) {
        super.onLoginSuccess(actionId);
        // Runs once after a login that happened on this screen, repeating onCreate's visibility
        // choice now that the logged-in user may turn out to be the viewed user.
        if (needUpdateVisibility){
            if (getYYApplication().isSameUser(userId)) {
                editInfoText.setVisibility(View.VISIBLE);
                followLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }else{
                editInfoText.setVisibility(View.GONE);
                followLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            }
            needUpdateVisibility=false;
        }
        switch (actionId) {
            case 3: //关注/取消关注
                // Follow or unfollow is chosen from the button's current label, which
                // updateFollowState keeps in step with the last known follow state.
                if (followButtonText.getText().toString().equals(getString(R.string.follow))) {
                    execute(FollowApi.follow(homeData.user.id), false);
                } else {
                    execute(FollowApi.unFollow(homeData.user.id), false);
                }
                // The follow button stays disabled until the follow or unfollow reply or error
                // re-enables it, so repeated taps cannot send overlapping requests.
                ViewHelper.disableView(followLayout);
                break;
            case 1: //私聊
                if (getYYApplication().isSameUser(homeData.user.id))
                    ToastHelper.showToast(R.string.cannot_chat_with_self);
                else
                    startChatActivity(homeData.user.id);
                break;
            case 2: //群聊
                // Three paths: a member opens the group chat at once; a follower first sends a
                // join request and the chat opens when its reply arrives; anyone else is asked to
                // follow first.
                if (homeData.joinGroup) //已加入
                    GroupChatActivity.startChat(this, homeData.user.groupId);
                else {
                    if (followButtonText.getText().toString().equals(getString(R.string.followed)))
                        execute(UserApi.joinChatGroup(homeData.user.groupId), true);
                    else { //没有关注，先去关注
                        DialogHelper.showDoubleButtonDialog(this, getString(R.string.tip), getString(R.string.follow_and_join_group),
                                getString(R.string.cancel), getString(R.string.follow), new DialogHelper.DoubleButtonListener() {
                                    @Override
                                    public void onLeftButtonClick() {
                                    }

                                    @Override
                                    public void onRightButtonClick() {
                                        // Only follows; joining the group still needs another tap
                                        // on the group button once the label reads followed.
                                        execute(FollowApi.follow(homeData.user.id), false);
                                    }
                                }
                        );

                    }

                }
                break;
            case REQUEST_CODE_EDIT_INFO:
                startActivityForResult(new Intent(this, MyAccountActivity.class), REQUEST_CODE_EDIT_INFO);
                break;

        }
    }

    @Override
    protected void onDataReceived(String url, Object result) {
        super.onDataReceived(url, result);
        // Replies are told apart by request URL; each branch below handles one request type sent
        // from this screen.
        if (url.equals("http://api.app.example/app/u/getHomeUserV2")) {
            homeData = (UserDetail) result;
            // A null body is handled like a failed load and shows the no-data state.
            if (homeData != null)
                fillUserInfo();
            else
                showNoData();
        } else if (url.equals("http://api.app.example/app/follow/follow")) {//关注
            updateFollowState(true);
            ViewHelper.enableView(followLayout);
        } else if (url.equals("http://api.app.example/app/follow/unFollow")) {//取消关注
            updateFollowState(false);
            ViewHelper.enableView(followLayout);
        } else if (url.equals("http://api.app.example/app/u/operateMemberToGroup")) {
            // Reply to the join request sent in onLoginSuccess; the chat opens only after joining
            // succeeded.
            GroupChatActivity.startChat(this, homeData.user.groupId);
        } else if (url.equals("http://api.app.example/app/system/shareTemplate")) {
            // An empty body means no template came back, so a toast is shown instead of the
            // dialog.
            if (StringUtils.isEmpty(result.toString()))
                ToastHelper.showToast(getString(R.string.share_content_failed));
            else {
                ShareEntity mShareEntity = (ShareEntity) result;
                showShareDialog(mShareEntity.title, mShareEntity.content, mShareEntity.contentWithoutTitle, mShareEntity.profile);
            }
        } else if (url.equals("http://api.app.example/app/skill/getMyAllSkillV2")) {
            ResultListData<Skill> resultSkills = (ResultListData<Skill>) result;
            // Empty page: on the first page the list is cleared so stale items go away; on a later
            // page load-more is turned off because nothing remains.
            if (ListUtils.isNullOrEmpty(resultSkills.resultList)) {
                if (offset == 0) {
                    skills.clear();
                    adapter.notifyDataSetChanged();
                } else
                    listView.setLoadEnable(false);
                listView.onLoadComplete();
            } else {
                if (offset == 0) {
                    listView.onLoadComplete();
                    skills.clear();
                } else listView.onLoadComplete();
                skills.addAll(resultSkills.resultList);
                adapter.notifyDataSetChanged();
                // A short page marks the end of the data. Example: 45 items give pages of 20, 20
                // and 5, and the page of 5 turns load-more off.
                if (resultSkills.resultList.size() < 20)
                    listView.setLoadEnable(false);
                else listView.setLoadEnable(true);
            }
        }

    }

    @Override
    protected void onErrorResponse(String url, String errCode, String errMsg) {
        super.onErrorResponse(url, errCode, errMsg);
        if (url.equals("http://api.app.example/app/u/getHomeUserV2")) {
            showNoData();
        } else if (url.equals("http://api.app.example/app/follow/follow")) {//关注
            // For error code 20606 on a follow request the screen shows the followed state and
            // sets isFollow to 1 in homeData; any other follow error leaves the button as it was.
            if ("20606".equals(errCode)) {
                updateFollowState(true);
                homeData.user.isFollow = 1;
            }
            // Re-enabled on every follow or unfollow error, matching the disable done in
            // onLoginSuccess.
            ViewHelper.enableView(followLayout);
        } else if (url.equals("http://api.app.example/app/follow/unFollow")) {//取消关注
            ViewHelper.enableView(followLayout);
        } else if (url.equals("http://api.app.example/app/skill/getMyAllSkillV2")) {
        }
    }

    private void readUserIdFromIntent() {
        Intent intent = getIntent();
        if (intent != null)
            userId = intent.getLongExtra("user_id", -1);
        // Covers both a missing intent and a missing extra; the screen then shows the current
        // user's own page.
        if (userId == -1)
            userId = YYApplication.getInstance().currentUser.id;
    }

    private void initListView() {
        listView = (PullZoomListView) findViewById(R.id.lv);
        adapter = new HomeSkillAdapter(this);
        adapter.setData(skills);
        headerView = View.inflate(this, R.layout.view_user_home_top, null);
        headerBgView = View.inflate(this, R.layout.view_user_home_top_bg, null);

        // Header order matters: headerBgView is list position 0 and headerView position 1, so
        // adapter items start at position 2, which onItemClick and tabChange depend on.
        listView.addHeaderView(headerBgView);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        bindTitleViews();
        bindHeaderViews();
        bindIndicators();
        initRatingViews();
        // Hands the top background views to the pull-zoom list, which needs them for its zoom
        // effect.
        listView.getHeaderImageView(topBgLayout, bgImage);
        listView.setOnLoadListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                HttpLogger.i("iv_bg.getBottom()=" + headerBgView.getTop() + "   " + headerView.getBottom() + "   " + headerView.getTop());
                // Once the top background has scrolled fully off screen, the title bar gets its
                // solid background, shadow line and small avatar; before that it stays transparent
                // and the avatar is hidden.
                if (Math.abs(headerBgView.getTop()) >= bgImage.getHeight()) {
                    titleShadowLine.setVisibility(View.VISIBLE);
                    titleBgLayout.setBackgroundColor(getResources().getColor(R.color.title_bg));
                    titleBackView.setBackgroundColor(Color.TRANSPARENT);
                    titleBackIcon.setImageResource(R.drawable.icon_title_back);
                    navigationLayout.setBackgroundColor(Color.TRANSPARENT);
                    avatarLayout.setVisibility(View.VISIBLE);
                } else {
                    avatarLayout.setVisibility(View.GONE);
                    titleShadowLine.setVisibility(View.GONE);
                    titleBgLayout.setBackgroundColor(Color.TRANSPARENT);
                    titleBackIcon.setImageResource(R.drawable.icon_title_back);
                }
                // Shows the pinned hintIndicator once headerView's bottom edge reaches the title
                // bar plus one indicator height. Example: a 48 px title and a 44 px indicator pin
                // it when the bottom is at 92 px or less.
                if (headerView.getBottom() <= titleBgLayout.getHeight() + stickyIndicator.getHeight()) { //titleBgLayout.getHeight() 标题栏的高度
                    hintIndicator.setVisibility(View.VISIBLE);
                    titleShadowLine.setVisibility(View.VISIBLE);
                    titleBgLayout.setBackgroundColor(getResources().getColor(R.color.title_bg));
                    titleBackView.setBackgroundColor(Color.TRANSPARENT);
                    titleBackIcon.setImageResource(R.drawable.icon_title_back);
                    navigationLayout.setBackgroundColor(Color.TRANSPARENT);
                    avatarLayout.setVisibility(View.VISIBLE);
                } else {
                    hintIndicator.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void bindTitleViews() {
        titleBgLayout = findViewById(R.id.title_layout_bg);
        titleBackView = findViewById(R.id.title_back);
        titleBackIcon = (ImageView) findViewById(R.id.title_back_icon);

        editInfoText = (TextView) headerBgView.findViewById(R.id.tv_edit_info);
        editInfoText.setOnClickListener(this);

        topBgLayout = (RelativeLayout) headerBgView.findViewById(R.id.rl_top_bg);
        bgImage = (ImageView) headerBgView.findViewById(R.id.iv_bg);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgImage.getLayoutParams();
        // Scales the background to the screen's short side while keeping the dimension resources'
        // height-to-width ratio. Example: short side 1080 with dimens 200 high and 375 wide gives
        // a height of 576.
        params.height = (int) (getYYApplication().screenShortSide * getResources().getDimension(R.dimen.user_bg_height) / getResources().getDimension(R.dimen.user_bg_width));
        bgImage.setLayoutParams(params);

        navigationLayout = findViewById(R.id.title_navigation_layout);
        titleNavigationArrow = findViewById(R.id.title_navigation_arrow);
        messageRedPoint = findViewById(R.id.title_message_red_point);
        nicknameTitleText = (TextView) findViewById(R.id.title_text);

        titleShadowLine = findViewById(R.id.title_line_shadow_user);
        titleShadowLine.setVisibility(View.GONE);

        avatarLayout = findViewById(R.id.avatar_layout);
        userPhotoImage = (ImageView) headerBgView.findViewById(R.id.account_user_photo);
        avatarImage = (ImageView) findViewById(R.id.iv_avatar);
        nameText = (TextView) headerView.findViewById(R.id.account_self_name);
        titleBackLayout = (LinearLayout) findViewById(R.id.title_back);

        tagsText = (TextView) headerView.findViewById(R.id.account_self_tags);
        followNumText = (TextView) headerView.findViewById(R.id.account_self_gznum);
        fansNumText = (TextView) headerView.findViewById(R.id.account_self_fansnum);

        followLayout = (LinearLayout) headerBgView.findViewById(R.id.ll_follow);
        followButtonText = (TextView) headerBgView.findViewById(R.id.follow_user);
        followLayout.setOnClickListener(this);

        titleBackLayout.setOnClickListener(this);
        line2 = findViewById(R.id.view_line2);
        line3 = findViewById(R.id.view_line3);

        headerView.findViewById(R.id.ll_fans).setOnClickListener(this);//粉丝
        headerView.findViewById(R.id.ll_follows).setOnClickListener(this);//关注
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
    }

    private void bindHeaderViews() {
        profileText = (TextView) headerView.findViewById(R.id.user_profile);
        fullProfileText = (TextView) headerView.findViewById(R.id.user_profile_full);
        seeAllProfileIcon = (ImageView) headerView.findViewById(R.id.iv_see_all_profile);
        seeAllProfileIcon.setOnClickListener(this);

        findViewById(R.id.ta_qa_group).setOnClickListener(this);
        findViewById(R.id.tv_chat).setOnClickListener(this);

    }

    //初始化直播、微技能标签
    private void setupSkillTabs() {
        // Without live or micro-skill items no tabs are shown, load-more is turned off and no
        // skill request is sent.
        if (homeData.lvbCount == 0 && homeData.microSkillNum == 0) {
            stickyIndicator.setVisibility(View.GONE);
            listView.setLoadEnable(false);
        } else {
            // The live tab (id 2) is added before the micro-skill tab (id 1), so when both exist
            // live is the first tab and also the starting skillType.
            if (homeData.lvbCount > 0) {
                SkillTag skillTag = new SkillTag();
                skillTag.title = getString(R.string.live);
                skillTag.id = 2;
                skillTags.add(skillTag);
                skillType = 2;
            } else if (homeData.microSkillNum > 0)
                skillType = 1;
            if (homeData.microSkillNum > 0) {//微技能
                SkillTag skillTag = new SkillTag();
                skillTag.title = getString(R.string.my_skill_title_for_micro);
                skillTag.id = 1;
                skillTags.add(skillTag);
            }
            stickyIndicator.setTitles(skillTags);
            hintIndicator.setTitles(skillTags);
            // The first page is requested with offset still at its start value and the skillType
            // chosen above.
            requestData(true, skillType);
        }
    }

    private void bindIndicators() {
        stickyIndicator = (SimpleViewPagerIndicator) headerView.findViewById(R.id.id_stickynavlayout_indicator);
        hintIndicator = (SimpleViewPagerIndicator) findViewById(R.id.hint_indicator);
        stickyIndicator.setTabListener(this);
        hintIndicator.setTabListener(this);
    }

    private void initRatingViews() {
        line = headerView.findViewById(R.id.view_line);
        ratingStar = (RatingStar) headerView.findViewById(R.id.ratingstar);
        ratingText = (TextView) headerView.findViewById(R.id.rating);
        personNumberText = (TextView) headerView.findViewById(R.id.person_number);
        commentLayout = headerView.findViewById(R.id.comment_layout);
        commentLayout.setOnClickListener(this);

    }

    private void fillUserInfo() {
        // Runs first so the first skill page is requested as soon as home data is present.
        setupSkillTabs();
        nameText.setText(homeData.user.nickname);
        nicknameTitleText.setText(homeData.user.nickname);
        nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, homeData.user.getGenderIconResId(), 0);
        ImageLoaderHelper.getInstance().displayMiddleImage(userPhotoImage, homeData.user.profileImage, R.drawable.icon_user_default_avatar);
        ImageLoaderHelper.getInstance().displaySmallImage(avatarImage, homeData.user.profileImage, R.drawable.icon_user_default_avatar);
        ImageLoaderHelper.getInstance().displayImage(bgImage, homeData.user.backPicUrl, R.drawable.default_background);

        fillFollowCounts();
        fillProfileText();

        // Without a group, or with an empty one, both the group button and the whole bottom bar
        // are hidden.
        if ("0".equals(homeData.user.groupId) || homeData.groupMembersCount == 0) {
            findViewById(R.id.ta_qa_group).setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
        // The private chat button is hidden here for every user once data has loaded.
        findViewById(R.id.tv_chat).setVisibility(View.GONE);
        // Both null reviews and a total of zero count as having no comments, and both hide the
        // comment block and its divider.
        if (homeData.userReview != null && homeData.userReview.totalSize != 0) {
            headerView.findViewById(R.id.no_comment_label).setVisibility(View.GONE);
            fillCommentSummary();
        } else {
            commentLayout.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
        }
    }

    private void fillFollowCounts() {
        fillTags();
        followNumText.setText(homeData.user.followNum + "");
        // The fans label gets followingNum and the follow label gets followNum, as the server
        // fields are set.
        fansNumText.setText(homeData.user.followingNum + "");

        // isFollow equal to 1 means the current user already follows this user; any other value
        // shows the follow button.
        updateFollowState(homeData.user.isFollow == 1);
    }

    /*
     *标签部分
     */
    private void fillTags() {
        // verifyTitle is preferred over userTags; semicolons in userTags become 、 for display, and
        // with neither the tag line is hidden.
        if (!StringUtils.isEmpty(homeData.user.verifyTitle))
            tagsText.setText(getString(R.string.auth_first, homeData.user.verifyTitle));
        else if (!StringUtils.isEmpty(homeData.user.userTags))
            tagsText.setText(getString(R.string.auth_first, homeData.user.userTags.replaceAll(";", "、")));
        else tagsText.setVisibility(View.GONE);
    }

    /*
     *更新关注状态
     */
    private void updateFollowState(boolean isFollowed) {
        // Changes only the button's looks and label; homeData.user.isFollow is not touched, yet
        // the label is what later decides between follow and unfollow.
        if (isFollowed) {
            followButtonText.setText(getString(R.string.followed));
            followButtonText.setTextColor(getResources().getColor(R.color.text_color_hint));
            followButtonText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_followed, 0, 0, 0);
            followLayout.setBackgroundResource(R.drawable.btn_border_followed_shape);
        } else {
            followButtonText.setText(getString(R.string.follow));
            followButtonText.setTextColor(getResources().getColor(R.color.orange));
            followButtonText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_attention, 0, 0, 0);
            followLayout.setBackgroundResource(R.drawable.btn_border_orange_selector);
        }
    }

    /*
     *简介部分
     */
    private void fillProfileText() {
        if (StringUtils.isEmpty(homeData.user.description)) {
            profileText.setText(R.string.user_profile_is_empty);
            seeAllProfileIcon.setVisibility(View.GONE);
        } else {
            profileText.setText(homeData.user.description);

            fullProfileText.setText(homeData.user.description);

            // Both texts are measured off screen at the width they get in the header, the screen's
            // short side minus 40 dp; (1 << 30) - 1 is the largest size a MeasureSpec can hold, so
            // height is in effect unbounded.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(YYApplication.getInstance().screenShortSide - DensityUtils.dp2px(40), View.MeasureSpec.AT_MOST);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
            profileText.measure(widthMeasureSpec, heightMeasureSpec);
            fullProfileText.measure(widthMeasureSpec, heightMeasureSpec);
            int visibleHeight = profileText.getMeasuredHeight();
            int actualHeight = fullProfileText.getMeasuredHeight();
            HttpLogger.i("visibleHeight = " + visibleHeight);
            HttpLogger.i("actualHeight = " + actualHeight);
            // Unequal heights mean the collapsed text is clipped, so the expand icon is shown and
            // the state reset to collapsed; equal heights mean it already shows everything.
            if (visibleHeight != actualHeight) {
                profileExpanded = false;
                seeAllProfileIcon.setVisibility(View.VISIBLE);
            } else {
                profileText.setPadding(0, 0, 0, 0);
                seeAllProfileIcon.setVisibility(View.GONE);
            }
        }
    }

    /*
     *评论部分
     */
    private void fillCommentSummary() {

        ratingStar.setBigRatingStar(homeData.userReview.aveReviewScore);
        // The average score is converted to a string and shown with one decimal place; the person
        // count goes into a formatted string resource.
        ratingText.setText(TextFormatUtils2.get1DecimalValue(String.valueOf(homeData.userReview.aveReviewScore)));
        personNumberText.setText(getString(R.string.detail_comment_person_number, homeData.userReview.totalSize));
        line.setVisibility(View.GONE);
    }

    public void requestData(boolean isRefresh, int skillType) {
        // Asks for up to 20 items starting at offset; the page size must match the 20 checked in
        // onDataReceived and added in onLoadMore and onLoad.
        execute(SkillApi.getMyAllSkill(homeData.user.id, offset, 20, skillType), isRefresh);
    }

    private void requestHomeUser() {
        execute(UserApi.getHomeUser(userId), true);
    }

    private void showShareDialog(String shareTitle, String shareContent, String contentWithoutTitle, String shareImageUrl) {
        Bitmap bitmap = null;
        String thumbImageUrl = null;
        // Exactly one of bitmap and thumbImageUrl is set. The bundled image is decoded only when no
        // share image URL is given.
        if (StringUtils.isEmpty(shareImageUrl))
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_share);
        else
            thumbImageUrl = shareImageUrl + "-150";
        // The share link is built from a string resource formatted with the viewed user's id, and
        // the dialog also gets the user's avatar and nickname from homeData.
        ShareHelper.showUserSkillShareDialog(this, shareTitle, shareContent, contentWithoutTitle, getString(R.string.share_user_h5_website, userId), thumbImageUrl, bitmap, null, homeData.user.profileImage, homeData.user.nickname);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and 1 are the two header views, so position 2 maps to adapter item 0; any
        // exception from the lookup or the launch is caught and printed.
        if (position >= 2)
            try {
                Skill skill = adapter.getItem(position - 2);
                // Types 0 and 1 open the skill detail with their type, 2 opens live playback, and
                // any other type does nothing.
                switch (skill.type) {
                    case 0:
                    case 1:
                        startUserSkillDetailActivity(skill.id, skill.type);
                        break;
                    case 2:
                        startLivePlayActivity(skill.id);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page of 20. Example: after the first page, offset 20 fetches items 20
        // to 39 of the current skill type.
        offset += 20;
        requestData(false, skillType);
    }

    @Override
    public void tabChange(View v, int position, int scrollToChild) {
        // A tab change restarts paging at 0 and sends the tab position as the skill type; the
        // request goes out before skillType is stored, so it uses the position directly.
        offset = 0;
        requestData(true, position);
        skillType = position;
        // Keeps the two indicators in sync by scrolling the one that was not tapped.
        switch (v.getId()) {
            case R.id.hint_indicator:
                stickyIndicator.scroll(scrollToChild, 0);
                break;
            default:
                hintIndicator.scroll(scrollToChild, 0);
                break;
        }
        // While the pinned indicator is visible, the list jumps back so its first skill item sits
        // just under the title bar and indicator.
        if (hintIndicator.isShown())
            listView.setSelectionFromTop(2, titleBgLayout.getHeight() + stickyIndicator.getHeight());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The refreshed fields are updated only when the edit returned OK. The background is
            // updated only when the current user has a background picture URL.
            if (requestCode == REQUEST_CODE_EDIT_INFO && getYYApplication().currentUser != null) {
                if (!StringUtils.isEmpty(getYYApplication().currentUser.backPicUrl))
                    ImageLoaderHelper.getInstance().displayImage(bgImage, getYYApplication().currentUser.backPicUrl, R.drawable.default_background);
                ImageLoaderHelper.getInstance().displayImage(userPhotoImage, getYYApplication().currentUser.profileImage, R.drawable.icon_user_default_avatar);
                ImageLoaderHelper.getInstance().displayImage(avatarImage, getYYApplication().currentUser.profileImage, R.drawable.icon_user_default_avatar);
                nameText.setText(getYYApplication().currentUser.nickname);
                nicknameTitleText.setText(getYYApplication().currentUser.nickname);
            }
        }
    }

    @Override
    public void onLoad() {
        // Same paging step as onLoadMore: moves offset forward by 20 and fetches the next page
        // without a refresh.
        offset += 20;
        requestData(false, skillType);
    }
}
