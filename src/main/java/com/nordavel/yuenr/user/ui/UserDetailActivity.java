/*
 * Shows one user's profile. onCreate reads user_id from the launching intent and requests that
 * profile. When the profile response arrives, onDataReceived stores it in user and showProfile
 * fills the header and the two pager pages that findViews built: a skills list and an education,
 * work and honor list. The follow and chat buttons go through checkLoginThen and come back to
 * onLoginSuccess as type 1 or 2. The follow and unfollow responses then change the cached user in
 * place and redraw only the counter and the follow button. Every handler that reads user relies on
 * a profile response having already arrived, because only that response sets it.
 */
package com.nordavel.yuenr.user.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Education;
import com.nordavel.yuenr.account.model.Employment;
import com.nordavel.yuenr.account.model.Honor;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.common.adapter.ViewPagerAdapter;
import com.nordavel.yuenr.common.model.Image;
import com.nordavel.yuenr.common.model.ShareEntity;
import com.nordavel.yuenr.home.model.ViewUserHistory;
import com.nordavel.yuenr.ui.base.BaseDetailActivity;
import com.nordavel.yuenr.view.PagerSlidingTabStrip;
import com.nordavel.yuenr.view.UserDetailViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.FollowApi;
import unnamed.SystemApi;
import unnamed.UserApi;
import unnamed.BaseResponse;
import unnamed.ViewUserHistoryDao;
import unnamed.ShareHelper;
import unnamed.ImageLoaderHelper;
import unnamed.StringUtils;
import unnamed.ToastHelper;

/**
 * Description: 用户详情
 */
public class UserDetailActivity extends BaseDetailActivity implements OnPageChangeListener, OnClickListener {

    private LinearLayout videoPhotoLayout;
    private LinearLayout genderAgeLayout;
    private ImageView genderImage;
    private TextView ageText;
    private ImageView organizationIcon;
    private TextView organizationText;
    private ImageView locationIcon;
    private TextView locationText;
    private TextView descriptionText;
    private View authLayout;
    private TextView authNumberText;
    private View commentLayout;
    private TextView commentNumberText;
    private View followerLayout;
    private TextView followerNumberText;
    private View momentLayout;
    private TextView momentNumberText;
    private PagerSlidingTabStrip tabStrip;
    private UserDetailViewPager viewPager;
    private LinearLayout skillContentLayout;
    private View skillEmptyView;
    private View infoContentLayout;
    private View infoEmptyView;
    private View educationTitle;
    private LinearLayout educationContent;
    private View workTitle;
    private LinearLayout workContent;
    private View honorTitle;
    private LinearLayout honorContent;
    private ImageView followIcon;
    private TextView followText;
    private View topLayout;
    private View tabsLayout;
    /**
     * Names for education types, indexed directly by Education.schoolType in fillInfoItems, so
     * each schoolType must be a valid index into this array.
     */
    private String[] educationTypeNames;

    /**
     * Holds the two pager pages, skills and info, that findViews creates once for the life of the
     * activity.
     */
    private ViewPagerAdapter pagerAdapter;
    /**
     * The id from the launching intent. It is used for the profile and share requests, the
     * same-user checks and chat, while follow, the lists and the share link use user.id from the
     * response.
     */
    private long userId;
    /**
     * Null until the first profile response. Each later profile response replaces it as a whole
     * object.
     */
    private User user;
    /**
     * One listener is shared by every image tile. It tells the tiles apart only by the tag
     * fillMediaLayout sets on each one.
     */
    private View.OnClickListener imageClickListener = new ImageClickListener();
    /**
     * Runs parallel to the image tiles in the media strip. fillMediaLayout clears and refills it,
     * and ImageClickListener passes it to the image viewer.
     */
    private List<Image> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without a user_id extra, userId is 0 and the profile request is made for id 0.
        userId = intent.getLongExtra("user_id", 0);
        // educationTypeNames must be loaded before any profile data arrives, because fillInfoItems indexes it by
        // school type.
        educationTypeNames = getResources().getStringArray(R.array.education_array);
        // The title starts empty and is replaced by the nickname in showProfile once the profile
        // arrives.
        showPlainTitle("");
        // Views must be inflated and bound by findViews before the profile request returns,
        // since the response handler writes into them straight away.
        inflateContent(R.layout.activity_user_detail);
        findViews();
        // The content stays hidden until the profile response calls showContent, so half-filled
        // views are never shown.
        hideContent();
        loadProfile();
    }

    /**
     * Retries the same profile request that onCreate makes, so a failed first load can recover.
     */
    @Override
    protected void onRetry() {
        loadProfile();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3 with RESULT_OK reloads the profile. Any other result, including a
        // cancel, leaves the shown data as it is. The same value 3 is passed to
        // startUserSkillDetailActivity in fillSkillItems.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                loadProfile();
            }
        }
    }

    @Override
    protected void onLoginSuccess(int type) {
        super.onLoginSuccess(type);
        // The type is the value onClick gave to checkLoginThen: 1 for the follow button and 2 for
        // the chat button. Any other value does nothing here.
        switch (type) {
            case 1:
                // The self check compares userId from the intent, not user.id, against the
                // logged-in account.
                if (getYYApplication().isSameUser(userId)) {
                    ToastHelper.showToast(R.string.cannot_follow_self);
                    return;
                }
                // isFollow 1 means the user is already followed, so this unfollows. Any other
                // value follows. This reads user, so it needs a loaded profile.
                if (user.isFollow == 1) {
                    execute(FollowApi.unFollow(user.id), false);
                } else {
                    execute(FollowApi.follow(user.id), false);
                }
                break;
            case 2:
                if (getYYApplication().isSameUser(userId)) {
                    ToastHelper.showToast(R.string.cannot_chat_with_self);
                    return;
                }
                startChatActivity(userId);
                break;
        }
    }

    private void loadProfile() {
        // Requests the profile for userId. onCreate, login, page transition and a successful return all
        // come back here to refresh.
        load(UserApi.getUserProfile(userId));
    }

    private void showProfile() {
        // Sets the real title from the nickname. isV() is passed along for the title to use.
        showTruncatedTitle(user.nickname, user.isV());
        fillMediaLayout();
        genderImage.setImageResource(user.getGenderIconResId());
        // The age view is always hidden, whatever the profile holds.
        ageText.setVisibility(View.GONE);
        // An empty country, or one equal to the china string resource, uses the most specific
        // non-empty field among subDistrict, district and city. For example, with subDistrict
        // empty and district set, the district is shown.
        if (StringUtils.isEmpty(user.country) || user.country.equals(getString(R.string.china))) {
            if (!StringUtils.isEmpty(user.subDistrict)) {
                locationIcon.setVisibility(View.VISIBLE);
                locationText.setVisibility(View.VISIBLE);
                locationText.setText(user.subDistrict);
            } else if (!StringUtils.isEmpty(user.district)) {
                locationIcon.setVisibility(View.VISIBLE);
                locationText.setVisibility(View.VISIBLE);
                locationText.setText(user.district);
            } else if (!StringUtils.isEmpty(user.city)) {
                locationIcon.setVisibility(View.VISIBLE);
                locationText.setVisibility(View.VISIBLE);
                locationText.setText(user.city);
            } else {
                locationIcon.setVisibility(View.GONE);
                locationText.setVisibility(View.INVISIBLE);
            }
        } else {
            if (!StringUtils.isEmpty(user.city)) {
                locationIcon.setVisibility(View.VISIBLE);
                locationText.setVisibility(View.VISIBLE);
                locationText.setText(user.city);
            } else {
                locationIcon.setVisibility(View.VISIBLE);
                locationText.setVisibility(View.VISIBLE);
                locationText.setText(user.country);
            }
        }
        if (!StringUtils.isEmpty(user.institutionName)) {
            organizationIcon.setVisibility(View.VISIBLE);
            organizationText.setVisibility(View.VISIBLE);
            organizationText.setText(user.institutionName);
        } else {
            organizationIcon.setVisibility(View.GONE);
            organizationText.setVisibility(View.GONE);
        }
        // An empty description shows a placeholder string in grey. A real description is shown in
        // dark grey.
        if (StringUtils.isEmpty(user.description)) {
            descriptionText.setText(getString(R.string.user_not_description));
            descriptionText.setTextColor(getResources().getColor(R.color.text_color_grey));
        } else {
            descriptionText.setText(user.description);
            descriptionText.setTextColor(getResources().getColor(R.color.text_color_dark_grey));
        }
        // Unlike the comment and follower counts, the verification count is shown without a 99+
        // cap.
        authNumberText.setText(user.verificationNum + "");
        // A count of 0 disables the layout, so tapping it does not start the list screen.
        authLayout.setEnabled(user.verificationNum > 0);
        // Counts above 99 become "99+". For example, 150 shows "99+" and 99 shows "99".
        commentNumberText.setText(user.reviewNum > 99 ? "99+" : user.reviewNum + "");
        commentLayout.setEnabled(user.reviewNum > 0);
        showFollowerNumber();
        momentNumberText.setText(user.dynamicNum + "");
        momentLayout.setEnabled(user.dynamicNum > 0);
        // skillList, educations, employments and honors must be non-null, because isEmpty is
        // called on each of them directly.
        if (user.skillList.isEmpty()) {
            skillContentLayout.setVisibility(View.GONE);
            skillEmptyView.setVisibility(View.VISIBLE);
        } else {
            skillContentLayout.setVisibility(View.VISIBLE);
            skillEmptyView.setVisibility(View.GONE);
            fillSkillItems(user.skillList);
        }
        // The whole info page switches to its empty view only when all three lists are empty.
        // Otherwise each empty section hides its own title and content.
        if (user.educations.isEmpty() && user.employments.isEmpty() && user.honors.isEmpty()) {
            infoContentLayout.setVisibility(View.GONE);
            infoEmptyView.setVisibility(View.VISIBLE);
        } else {
            infoContentLayout.setVisibility(View.VISIBLE);
            infoEmptyView.setVisibility(View.GONE);
            if (user.educations.isEmpty()) {
                educationTitle.setVisibility(View.GONE);
                educationContent.setVisibility(View.GONE);
            } else {
                fillInfoItems(educationContent, user.educations);
            }
            if (user.employments.isEmpty()) {
                workTitle.setVisibility(View.GONE);
                workContent.setVisibility(View.GONE);
            } else {
                fillInfoItems(workContent, user.employments);
            }
            if (user.honors.isEmpty()) {
                honorTitle.setVisibility(View.GONE);
                honorContent.setVisibility(View.GONE);
            } else {
                fillInfoItems(honorContent, user.honors);
            }
        }
        // The follow button is redrawn from the fresh isFollow.
        showFollowStatus();
        // This runs last because the pager height depends on the measured header, which the steps
        // above have just filled.
        updateViewPagerHeight();
    }

    private void updateViewPagerHeight() {
        // UNSPECIFIED specs let the title bar, topLayout and tabsLayout report their natural heights before a
        // layout pass has run, so their getMeasuredHeight values can be read below.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The title bar is measured along with the two layouts, because its height is also
        // subtracted below.
        getTitleParent().measure(widthSpec, heightSpec);
        topLayout.measure(widthSpec, heightSpec);
        tabsLayout.measure(widthSpec, heightSpec);
        Rect frame = new Rect();
        Window window = getWindow();
        // The top of the visible display frame is taken as the status bar height.
        window.getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        // Worked example with made-up pixel values: screenLongSide 1920, status bar 75, title 144, topLayout 600, tabsLayout
        // 132, bottom view 150, spacing_ten 30 gives 1920 - 75 - 144 - 600 - 132 - 150 - 30 = 789
        // px for the pager.
        int viewPagerHeight = getYYApplication().screenLongSide - statusBarHeight - getTitleParent().getMeasuredHeight() - topLayout.getMeasuredHeight() - tabsLayout.getMeasuredHeight() - getResources().getDimensionPixelSize(R.dimen.user_detail_bottom_view_height)
                - getResources().getDimensionPixelSize(R.dimen.spacing_ten);
        // UserDetailViewPager receives the computed pixel height. If the header is taller than the
        // screen, the result can be zero or negative.
        viewPager.setViewPagerHeight(viewPagerHeight);
    }

    /**
     * followingNum is the number shown in the follower layout. It has the same 99+ cap as the
     * comment count. It is kept separate so the follow responses can redraw only this counter.
     */
    private void showFollowerNumber() {
        followerNumberText.setText(user.followingNum > 99 ? "99+" : user.followingNum + "");
        followerLayout.setEnabled(user.followingNum > 0);
    }

    private void showFollowStatus() {
        // Not following, or viewing one's own profile, shows the follow_status_yes icon with grey
        // follow_ta text. Any other isFollow value shows follow_status_no with orange followed
        // text.
        if (user.isFollow == 0 || getYYApplication().isSameUser(userId)) {
            followIcon.setImageResource(R.drawable.follow_status_yes);
            followText.setTextColor(getResources().getColor(R.color.text_color_grey));
            followText.setText(getString(R.string.follow_ta));
        } else {
            followIcon.setImageResource(R.drawable.follow_status_no);
            followText.setTextColor(getResources().getColor(R.color.orange));
            followText.setText(getString(R.string.followed));
        }
    }

    private void findViews() {
        videoPhotoLayout = (LinearLayout) findViewById(R.id.video_photo_layout);
        genderAgeLayout = (LinearLayout) findViewById(R.id.gender_age_layout);
        genderImage = (ImageView) findViewById(R.id.gender);
        ageText = (TextView) findViewById(R.id.age);
        locationIcon = (ImageView) findViewById(R.id.location_icon);
        locationText = (TextView) findViewById(R.id.location_text);
        organizationIcon = (ImageView) findViewById(R.id.organization_icon);
        organizationText = (TextView) findViewById(R.id.organization_text);
        descriptionText = (TextView) findViewById(R.id.description);
        authLayout = findViewById(R.id.auth_layout);
        authNumberText = (TextView) findViewById(R.id.auth_number);
        commentLayout = findViewById(R.id.comment_layout);
        commentNumberText = (TextView) findViewById(R.id.comment_number);
        followerLayout = findViewById(R.id.follower_layout);
        followerNumberText = (TextView) findViewById(R.id.follower_number);
        momentLayout = findViewById(R.id.moment_layout);
        momentNumberText = (TextView) findViewById(R.id.moment_number);
        // The four counter layouts all route to this activity's onClick, which tells them apart by
        // view id.
        authLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        followerLayout.setOnClickListener(this);
        momentLayout.setOnClickListener(this);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (UserDetailViewPager) findViewById(R.id.view_pager);
        // The page-change listener is set on tabStrip, so onPageSelected is called through the
        // strip.
        tabStrip.setOnPageChangeListener(this);
        followIcon = (ImageView) findViewById(R.id.follow_icon);
        followText = (TextView) findViewById(R.id.follow_text);
        topLayout = findViewById(R.id.top_layout);
        tabsLayout = findViewById(R.id.tabs_layout);

        // These three buttons need no fields, because onClick identifies them by id alone.
        findViewById(R.id.follow_layout).setOnClickListener(this);
        findViewById(R.id.chat_layout).setOnClickListener(this);
        findViewById(R.id.share_layout).setOnClickListener(this);

        // Both pages are inflated without a parent and handed to the adapter, so their inner views
        // are found through the page views, not through findViewById on the activity.
        View skillPage = getLayoutInflater().inflate(R.layout.view_user_detail_tab_skill, null);
        View infoPage = getLayoutInflater().inflate(R.layout.view_user_detail_tab_info, null);
        skillContentLayout = (LinearLayout) skillPage.findViewById(R.id.content_layout);
        skillEmptyView = skillPage.findViewById(R.id.empty_layout);
        infoContentLayout = infoPage.findViewById(R.id.content_layout);
        infoEmptyView = infoPage.findViewById(R.id.empty_layout);
        educationTitle = infoPage.findViewById(R.id.education_title);
        educationContent = (LinearLayout) infoPage.findViewById(R.id.education_content);
        workTitle = infoPage.findViewById(R.id.work_title);
        workContent = (LinearLayout) infoPage.findViewById(R.id.work_content);
        honorTitle = infoPage.findViewById(R.id.honor_title);
        honorContent = (LinearLayout) infoPage.findViewById(R.id.honor_content);
        // The page order, skill then info, sets the positions that onPageSelected hands to
        // viewPager.setChildIndex.
        pagerAdapter = new ViewPagerAdapter(new View[]{skillPage, infoPage}, new String[]{getString(R.string.skill), getString(R.string.user_info)});
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        // Follow and chat go through checkLoginThen with the type numbers that onLoginSuccess
        // switches on. Share requests a template, which onDataReceived handles in its share
        // branch.
        switch (v.getId()) {
            case R.id.follow_layout:
                checkLoginThen(1);
                break;
            case R.id.chat_layout:
                checkLoginThen(2);
                break;
            case R.id.share_layout:
                // The 4 is passed to getShareTemplate with userId, and the answer comes back
                // through onDataReceived.
                execute(SystemApi.getShareTemplate(4, userId), true);
                break;
            case R.id.auth_layout:
                // This is the only counter branch that checks user for null before reading it.
                if (user != null && user.verificationNum > 0) {
                    Intent intent = new Intent(this, UserAuthListActivity.class);
                    intent.putExtra("user", user);
                    startActivity(intent);
                }
                break;
            case R.id.comment_layout:
                Intent intent1 = new Intent(this, UserCommentListActivity.class);
                // The list screens receive user.id from the loaded profile as user_id.
                intent1.putExtra("user_id", user.id);
                startActivity(intent1);
                break;
            case R.id.follower_layout:
                Intent intent2 = new Intent(this, UserFollowerListActivity.class);
                intent2.putExtra("user_id", user.id);
                startActivity(intent2);

                break;
        }
    }

    /**
     * Takes a list of any element type and chooses each row's content by instanceof Education,
     * Employment or Honor. A row whose element matches none of these is still added, with only the
     * layout defaults.
     */
    private void fillInfoItems(LinearLayout parent, List<?> models) {
        // Old rows are removed first, so a second profile load does not stack new rows under the
        // old ones.
        parent.removeAllViews();
        String comma = getString(R.string.comma_ch);
        int size = models.size();
        for (int i = 0; i < size; i++) {
            View itemLayout = LayoutInflater.from(this).inflate(R.layout.view_user_detail_tab_info_item, null);
            TextView titleText = (TextView) itemLayout.findViewById(R.id.title);
            TextView timeText = (TextView) itemLayout.findViewById(R.id.time);
            TextView detailText = (TextView) itemLayout.findViewById(R.id.detail);
            View line = itemLayout.findViewById(R.id.line);
            View dashedLine = itemLayout.findViewById(R.id.line_shadow);
            Object item = models.get(i);
            if (item instanceof Education) {
                Education e = (Education) item;
                String endYear = StringUtils.isEmpty(e.endYear) ? "" : e.endYear;
                // An empty endYear gives entryYear alone, for example "2010". With both years set,
                // it gives "2010 - 2014". If entryYear is empty too, the time view is hidden
                // below.
                String duration = StringUtils.isEmpty(endYear) ? e.entryYear : e.entryYear + " - " + e.endYear;
                if (StringUtils.isEmpty(duration)) {
                    // INVISIBLE rather than GONE keeps the row's layout the same as rows that do
                    // have a time.
                    timeText.setVisibility(View.INVISIBLE);
                } else {
                    timeText.setText(duration);
                }
                titleText.setText(e.schoolName);
                // Shows "department" + comma + type name when the department is set, otherwise the
                // type name alone.
                detailText.setText(StringUtils.isEmpty(e.department) ? educationTypeNames[e.schoolType] : e.department + comma + educationTypeNames[e.schoolType]);
            }
            if (item instanceof Employment) {
                Employment e = (Employment) item;
                titleText.setText(e.companyName);
                // The same rule as for education: the start year alone, or "start - end" when an
                // end year is set.
                String duration = StringUtils.isEmpty(e.endYear) ? e.startYear : e.startYear + " - " + e.endYear;
                timeText.setText(duration);
                // The detail line is hidden only when department, province and city are all empty.
                if (StringUtils.isEmpty(e.department) && StringUtils.isEmpty(e.province) && StringUtils.isEmpty(e.city)) {
                    detailText.setVisibility(View.GONE);
                } else {
                    detailText.setVisibility(View.VISIBLE);
                    StringBuffer buffer = new StringBuffer();
                    if (!StringUtils.isEmpty(e.department)) {
                        buffer.append(e.department + comma);
                    }
                    if (!StringUtils.isEmpty(e.province)) {
                        buffer.append(e.province + " ");
                    }
                    if (!StringUtils.isEmpty(e.city)) {
                        buffer.append(e.city);
                    }
                    // A trailing comma appears when only the department is set. For example,
                    // "Sales" + comma is cut back by one character to "Sales". This trim removes a
                    // single character, so it matches the comma only when comma_ch is one
                    // character long.
                    detailText.setText(buffer.toString().endsWith(comma) ? buffer.substring(0, buffer.length() - 1) : buffer.toString());
                }
            }
            if (item instanceof Honor) {
                Honor e = (Honor) item;
                // An empty honorYear becomes "", so the time view is cleared rather than left with
                // the layout's text.
                String year = StringUtils.isEmpty(e.honorYear) ? "" : e.honorYear;
                titleText.setText(e.honorName);
                timeText.setText(year);
                detailText.setText(e.honorDegree);
                if (StringUtils.isEmpty(e.honorDegree)) {
                    detailText.setVisibility(View.GONE);
                }
            }
            // The last row swaps its solid divider for the dashed one, and every other row keeps
            // the solid line.
            if (i == size - 1) {
                line.setVisibility(View.GONE);
                dashedLine.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.VISIBLE);
                dashedLine.setVisibility(View.GONE);
            }
            parent.addView(itemLayout);
        }
    }

    private void fillSkillItems(List<Skill> skills) {
        // Old skill rows are cleared, so reloading replaces the list instead of appending to it.
        skillContentLayout.removeAllViews();
        int color = getResources().getColor(R.color.text_color_red);
        // The spacing_ten gap is applied as the top margin of every row except the first.
        int top = getResources().getDimensionPixelSize(R.dimen.spacing_ten);
        for (int i = 0; i < skills.size(); i++) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.view_user_detail_tab_skill_item, null);
            ImageView avatar = (ImageView) contentView.findViewById(R.id.avatar);
            ImageView typeIcon = (ImageView) contentView.findViewById(R.id.type);
            TextView title = (TextView) contentView.findViewById(R.id.skill_name);
            TextView orderNumber = (TextView) contentView.findViewById(R.id.order_number);
            TextView detail = (TextView) contentView.findViewById(R.id.detail);
            TextView price = (TextView) contentView.findViewById(R.id.price);
            TextView typeText = (TextView) contentView.findViewById(R.id.type_live);

            // Declared final so the row's click listener keeps this row's skill.
            final Skill skill = skills.get(i);
            ImageLoaderHelper.getInstance().displaySkillMiddleImage(avatar, skill.coverImageUrl, R.drawable.default_logo_small);
            // Each row hides the type icon and shows the text label instead.
            typeIcon.setVisibility(View.GONE);
            typeText.setVisibility(View.VISIBLE);
            title.setText(skill.name);
            // Micro skills show their play count. Live skills show bookNum while in forecast and
            // onlineNum otherwise. All other skills show orderNum.
            if (skill.isMicroSkill()) {
                orderNumber.setText(getString(R.string.skill_play_number, skill.playCount));
                typeText.setText(getString(R.string.my_skill_title_for_micro));
            } else if (skill.isLiveSkill()) {
                typeText.setText(getString(R.string.live));
                if (skill.isForecastLiveSkill()) { // 预告
                    orderNumber.setText(getString(R.string.order_person_number, skill.bookNum));
                } else if (skill.isCurrentLiveSkill()) { // 直播中
                    orderNumber.setText(getString(R.string.skill_play_number_people, skill.onlineNum));
                } else { // 直播结束
                    orderNumber.setText(getString(R.string.skill_play_number_people, skill.onlineNum));
                }
            } else {
                orderNumber.setText(getString(R.string.order_person_number, skill.orderNum));
                typeText.setText(getString(R.string.skill));
            }
            detail.setText(StringUtils.delHTMLTag(skill.description));
            if (!skill.isFree()) {
                // Only the price text is red and 1.17 times larger, not the yuan suffix after it.
                // For example, a price text "99" gets spans over characters 0 to 2.
                String text = skill.getPriceSpace();
                SpannableString spannableString = new SpannableString(text + getString(R.string.yuan));
                spannableString.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(1.17f), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                price.setText(spannableString);
            } else {
                // For a free skill, the whole free label takes the red color and the larger size.
                SpannableString spannableString = new SpannableString(getString(R.string.free));
                spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(1.17f), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                price.setText(spannableString);
            }
            bindRecommendSection(contentView, skill);

            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                params.topMargin = top;
            }
            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Live skills open the live player. Every other skill opens the skill detail
                    // screen with 3 and its type.
                    if (skill.isLiveSkill()) {
                        startLivePlayActivity(skill.id);
                    } else {
                        startUserSkillDetailActivity(skill.id, 3, skill.type);
                    }
                }
            });
            skillContentLayout.addView(contentView, params);
        }
    }

    private void fillMediaLayout() {
        // The strip is hidden only when there is no profile image, isVideoProcessed is false and
        // images is empty. If any one of these is present, the strip is rebuilt from scratch.
        if (StringUtils.isEmpty(user.profileImage) && !user.isVideoProcessed() && user.images.isEmpty()) {
            videoPhotoLayout.setVisibility(View.GONE);
        } else {
            videoPhotoLayout.setVisibility(View.VISIBLE);
            videoPhotoLayout.removeAllViews();
            // images is rebuilt on every profile load. Without clearing it, the tags would point past
            // the old entries.
            images.clear();
            int spacing = getResources().getDimensionPixelSize(R.dimen.spacing_five);
            int left = getResources().getDimensionPixelSize(R.dimen.spacing_five);
            //获取图片尺寸
            int width = (getYYApplication().screenShortSide - spacing * 2 - left * 3) / 4;
            // Tags on image tiles are positions in images. The video tile is never added to images, so it
            // takes no index and the image tags stay aligned with images.
            int index = 0;
            if (!StringUtils.isEmpty(user.profileImage)) {
                LayoutParams lp = new LayoutParams(width, width);
                ImageView image = (ImageView) LayoutInflater.from(this).inflate(R.layout.view_item_rounded_image, null);
                Image img = new Image();
                img.url = user.profileImage;
                images.add(img);
                // The profile image holds slot 0 of images, so the gallery images start at 1. Without a
                // profile image they start at 0.
                index = 1;
                image.setTag(0);
                image.setOnClickListener(imageClickListener);
                ImageLoaderHelper.getInstance().displayMiddleImage(image, user.profileImage, R.drawable.default_logo_small);
                lp.leftMargin = left;
                videoPhotoLayout.addView(image, lp);
            }
            // The video tile is added whenever thumbnailVideoUrl is set. The thumbnail only serves
            // as its background, and a tap plays user.videoUrl.
            if (!StringUtils.isEmpty(user.thumbnailVideoUrl)) {
                View videoPhotoView = getLayoutInflater().inflate(R.layout.view_video_picture, null);
                LayoutParams lp = new LayoutParams(width, width);
                ImageView videoBackground = (ImageView) videoPhotoView.findViewById(R.id.image);
                ImageLoaderHelper.getInstance().displayImage(videoBackground, user.thumbnailVideoUrl, R.drawable.default_logo_small);
                videoPhotoView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        playVideo(user.videoUrl);
                    }
                });
                lp.leftMargin = left;
                videoPhotoLayout.addView(videoPhotoView, lp);
            }
            // Each gallery image is added to images before its tile gets the current index as its
            // tag. This keeps tag n pointing at images.get(n).
            for (Image imageInfo : user.images) {
                LayoutParams lp = new LayoutParams(width, width);
                ImageView image = (ImageView) LayoutInflater.from(this).inflate(R.layout.view_item_rounded_image, null);
                images.add(imageInfo);
                image.setTag(index);
                image.setOnClickListener(imageClickListener);
                ImageLoaderHelper.getInstance().displayMiddleImage(image, imageInfo.url, R.drawable.default_logo_small);
                lp.leftMargin = left;
                videoPhotoLayout.addView(image, lp);
                index++;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // UserDetailViewPager is told the selected page position, 0 for skills or 1 for info.
        viewPager.setChildIndex(position);
    }

    @Override
    protected void onDataReceived(String action, Object response) {
        // The base class handles the response first. Then the action string, the request's
        // address, picks the branch.
        super.onDataReceived(action, response);
        // A successful follow adds one to followingNum and sets isFollow to 1 locally, without
        // reloading the profile. For example, a count of 99 shows "99", and after following, 100
        // shows "99+".
        if (action.equals("http://api.app.example/app/follow/follow")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.isSuccess()) {
                ToastHelper.showToast(R.string.toast_focus_succuss);
                user.followingNum += 1;
                user.isFollow = 1;
                showFollowerNumber();
                showFollowStatus();
            }
        } else if (action.equals("http://api.app.example/app/follow/unFollow")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.isSuccess()) {
                ToastHelper.showToast(R.string.toast_focus_cancel);
                user.followingNum -= 1;
                user.isFollow = 0;
                showFollowStatus();
                showFollowerNumber();
            }
        } else if (action.equals("http://api.app.example/app/u/profile")) {
            // The new profile replaces user entirely, and every count and follow state is then
            // redrawn from it.
            user = (User) response;
            showProfile();
            showContent();
            // The history row is written on a background thread so the database save does not
            // block the UI thread. It uses user's id and profile image as captured here.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ViewUserHistory history = new ViewUserHistory(user.id, user.profileImage, System.currentTimeMillis());
                    new ViewUserHistoryDao(UserDetailActivity.this).save(history);
                }
            }).start();
        } else if (action.equals("http://api.app.example/app/system/shareTemplate")) {
            // An empty response text shows a failure toast. Otherwise the response is cast to
            // ShareEntity and its fields fill the share dialog.
            if (StringUtils.isEmpty(response.toString())) {
                ToastHelper.showToast(getString(R.string.share_content_failed));
            } else {
                ShareEntity entity = (ShareEntity) response;
                showShareDialog(entity.title, entity.content, entity.contentWithoutTitle, entity.profile);
            }
        }
    }

    @Override
    protected void onErrorResponse(String action, String msg, String toastMsg) {
        super.onErrorResponse(action, msg, toastMsg);
        // Only a failed follow is handled here. It shows already_followed and sets isFollow to 1
        // without changing followingNum. Errors for any other action reach only the base class.
        if (action.equals("http://api.app.example/app/follow/follow")) {
            ToastHelper.showToast(R.string.already_followed);
            user.isFollow = 1;
            showFollowerNumber();
            showFollowStatus();
        }
    }

    @Override
    protected void onLoggedIn() {
        loadProfile();
    }

    @Override
    protected void orderMicroSkill() {
    }

    /**
     * An empty profile value uses the bundled img_share bitmap with a null image address.
     * Otherwise "-150" is appended to the value and passed as the image address, with a null
     * bitmap.
     */
    private void showShareDialog(String title, String content, String contentWithoutTitle, String profiles) {
        Bitmap bitmap = null;
        String imgUrl = null;
        if (StringUtils.isEmpty(profiles)) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_share);
        } else {
            imgUrl = profiles + "-150";
        }
        // The shared link is built from the share_user_h5_website string with user.id filled in.
        ShareHelper.showCustomShareDialog(this, title, content, contentWithoutTitle, getString(R.string.share_user_h5_website, user.id), imgUrl, bitmap, null);
    }

    /**
     * An inner class, so it reads the activity's current images list at click time, which is the
     * one most recently built by fillMediaLayout.
     */
    class ImageClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            // The tag is the tile's position in images, set in fillMediaLayout, so the viewer opens at
            // the tapped image.
            int index = (Integer) view.getTag();
            startEditMultiImageActivity(images, index);
        }
    }
}
