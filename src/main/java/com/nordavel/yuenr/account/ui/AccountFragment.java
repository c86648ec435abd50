/*
 * Drives the "我的" (account) tab of the main screen. The fragment shows the signed-in user's
 * profile and counters, or a signed-out state. Clicks are turned into numeric action codes and
 * sent to the inherited checkLoginThen; the base class answers through onLoginSuccess with the
 * same code, and that code opens the matching screen. Profile data arrives asynchronously through
 * execute and onDataReceived and is stored in the shared YYApplication.currentUser. Publisher-only
 * actions and test live streaming add further steps: a BecomePublisherActivity result, a live-type
 * dialog, a runtime permission request and then a create-live request, all linked by the videoLive
 * field.
 */
package com.nordavel.yuenr.account.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.account.ui.info.EditUserInfoActivity;
import com.nordavel.yuenr.account.ui.info.MyAccountActivity;
import com.nordavel.yuenr.account.ui.order.InviteOrderActivity;
import com.nordavel.yuenr.account.ui.order.MyOrderActivity;
import com.nordavel.yuenr.account.ui.skill.MyCollectionsActivity;
import com.nordavel.yuenr.account.ui.skill.MySkillActivity;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.common.ui.WebViewActivity;
import com.nordavel.yuenr.distribution.ui.MyDistributionActivity;
import com.nordavel.yuenr.home.ui.MainActivity;
import com.nordavel.yuenr.home.ui.MainTabFragment;
import com.nordavel.yuenr.home.ui.PublishActivity;
import com.nordavel.yuenr.home.ui.UserLearnActivity;
import com.nordavel.yuenr.live.model.LiveStream;
import com.nordavel.yuenr.live.ui.CameraStreamingActivity;
import com.nordavel.yuenr.live.ui.CaptureStreamingActivity;
import com.nordavel.yuenr.message.ui.MessageListActivity;
import com.nordavel.yuenr.message.ui.QAGroupsActivity;
import com.nordavel.yuenr.settings.ui.SettingsActivity;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsHelper;
import unnamed.UserApi;
import unnamed.ImageLoaderHelper;
import unnamed.LiveApi;
import unnamed.DialogHelper;
import unnamed.ProfileImageHolder;
import unnamed.QiniuUploader;
import unnamed.StringUtils;
import unnamed.ToastHelper;

/**
 * Keeps a reference to the shown User in user, which is null whenever the signed-out state is
 * shown. The same object as YYApplication.currentUser is reused after each profile load.
 */
public class AccountFragment extends MainTabFragment implements View.OnClickListener {
    private LinearLayout bannerLayout;
    public ImageView userPhoto;//  头像
    public ImageView backgroundImage;//  背景图片
    private TextView nameText, followNumText, fansNumText;
    private TextView introduceText, inviteNumText, wfbNumText;
    private LinearLayout groupLayout;
    private LinearLayout thirdPartLayout;
    private Button loginButton;

    /**
     * Mirrors the last onHiddenChanged value so onResume can skip reloading while another tab
     * covers this one.
     */
    private boolean hidden = false;
    /**
     * Set only while an analytics page session is open, so onPageEnd is reported once and only
     * after a matching onPageStart.
     */
    private boolean pageStarted = false;

    private User user;
    /**
     * Receives copies of nickname, age and personalDataIntegrity on every bind; no other shown
     * code writes it.
     */
    private User userSnapshot;

    public AccountFragment() {
        // Sets the pageType field inherited from MainTabFragment to 105.
        pageType = 105;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this tab's title to the inherited titles list. This is done in onCreate, before any
        // view is built.
        titles.add("我的");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // With attachToRoot true, inflate returns tabContentLayout itself, so bindViews searches
        // the whole tab container, not just the new layout.
        View childView = inflater.inflate(R.layout.fragment_account_new, tabContentLayout, true);
        bindViews(childView);
        return rootView;
    }

    @Override
    protected boolean shouldCheckNetwork() {
        // Opts out of the base class's network check for this tab.
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // Reloads only when the tab becomes visible again, so data changed elsewhere (login,
        // logout, profile edits) shows up on return.
        if (!this.hidden)
            refreshUserState();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Opening a session on every visible hint and closing it only when pageStarted is true
        // keeps start/end calls paired, even if the first hint is false.
        if (isVisibleToUser) {
            pageStarted = true;
            AnalyticsHelper.onPageStart("首页_我的");
        } else if (pageStarted) {
            pageStarted = false;
            AnalyticsHelper.onPageEnd("首页_我的");
        }
    }

    @Override
    public void onResume() {
        // Refreshes before super.onResume, and only when the tab is not hidden. A resume while
        // another tab is in front therefore sends no profile request.
        if (!hidden)
            refreshUserState();
        super.onResume();
    }

    @Override
    protected void onRetry() {
        // Retry only reloads the profile; when signed out, loadUserInfo does nothing.
        loadUserInfo();
    }

    @Override
    public void onClick(View v) {
        // Most entries call checkLoginThen with an action code that comes back in onLoginSuccess.
        // Codes 16, 30 and 1 have no case there, so after login they only refresh the tab.
        switch (v.getId()) {
            case R.id.layout_ticket://  优惠券
                checkLoginThen(16);
                break;
            case R.id.account_user_photo:
                // The photo behaves three ways: signed out it goes through the login flow (30);
                // signed in without a profile image it opens the edit screen; otherwise the host
                // MainActivity shows its picture chooser with 1.
                if (YYApplication.getInstance().isLogin()) {
                    if (user == null || StringUtils.isEmpty(user.profileImage)) {
                        startActivity(new Intent(getActivity(), EditUserInfoActivity.class));
                    } else {
                        ((MainActivity) getActivity()).showSelectPictureDialog(1);
                    }
                } else {
                    checkLoginThen(30);
                }
                break;
            case R.id.account_second_study_list:
                //学习列表
                checkLoginThen(32);
                break;
            case R.id.account_second_orderlist:
                //订单
                checkLoginThen(5);
                break;
            case R.id.account_second_wallet:
                //钱包
                checkLoginThen(2);
                break;
            case R.id.account_second_select:
                //收藏
                checkLoginThen(17);
                break;
            case R.id.account_second_fenxiao:
                //分销
                checkLoginThen(27);
                break;
            case R.id.account_second_jifen:
                //积分
                checkLoginThen(26);
                break;
            case R.id.account_second_fensiqun:
                //群组
                checkLoginThen(4);
                break;
            case R.id.account_second_bebanner:
                //成为大v
                checkLoginThen(13);
                break;
            case R.id.account_third_fabu://我要发布
                // Publishing needs no login check here and goes straight to PublishActivity.
                PublishActivity.publish(getContext());
                break;
            case R.id.account_third_test_live://测试直播
                checkLoginThen(24);
                break;
            case R.id.account_third_more://更多
                checkLoginThen(29);
                break;
            case R.id.account_third_invite://邀单 -- 技能被邀约进入到的界面
                checkLoginThen(9);
                break;
            case R.id.account_layout_third_wfb://的万粉宝
                checkLoginThen(21);
                break;
            case R.id.selfcenter://个人中心
                checkLoginThen(18);
                break;
            case R.id.editselfinfo://  个人信息
                checkLoginThen(31);
                break;
            case R.id.account_self_name_press: // 登录
                checkLoginThen(1);
                break;
            case R.id.account_rl_fansnum: // 粉丝列表
                checkLoginThen(33);
                break;
            case R.id.account_rl_foussnum: // 关注列表
                checkLoginThen(3);
                break;
            case R.id.title_search:
                // Request code 12 lets onActivityResult reset the profile view when settings
                // finishes with RESULT_OK.
                startActivityForResult(new Intent(getActivity(), SettingsActivity.class), 12);
                break;
            case R.id.title_message_layout:
                checkLoginThen(28);
                break;
        }
    }

    @Override
    protected void onLoginSuccess(int action) {
        // Falls back to the application's currentUser, because user is still null if login
        // happened after the last reset. Several branches below dereference user.
        if (user == null)
            user = YYApplication.getInstance().currentUser;
        switch (action) {
            case 18://  个人中心
                ((BaseViewActivity) getActivity()).startUserDetailActivity(user.id);
                break;
            case 21://去万粉宝邀单
                handlePublisherAction(action);
                break;
            case 24://  直播
                handlePublisherAction(action);
                break;
            case 31://  个人信息详情
                startActivity(new Intent(getActivity(), MyAccountActivity.class));
                break;
            case 32:
                startActivity(new Intent(getActivity(), UserLearnActivity.class));
                break;
            case 13:
                // Passing -1 means a publisher gets no action here. A non-publisher still gets the
                // toast or the BecomePublisherActivity, and a negative request code means no
                // result comes back to onActivityResult.
                handlePublisherAction(-1);  //  更多技能
                break;
            case 5:
                startActivity(new Intent(getActivity(), MyOrderActivity.class));
                break;
            case 28:
                startActivity(new Intent(getActivity(), MessageListActivity.class));
                break;
            case 9:  //  技能被邀约
                handlePublisherAction(action);
                break;
            case 2:
                startActivity(new Intent(getActivity(), MySelfWalletActivity.class));
                break;
            case 26:
                // Both URLs are built from the same prefix, a string resource and the current
                // session token as a query parameter. For example, if the resource ends in "?",
                // the token follows "isProtoge=1&accessToken=".
                String integralMallUrl = "http://m.service.example" + getString(R.string.integral_mall_url) + "isProtoge=1&accessToken=" + YYApplication.getInstance().token;
                String integralRulesUrl = "http://m.service.example" + getString(R.string.integral_rules_url) + "isProtoge=1&accessToken=" + YYApplication.getInstance().token;
                WebViewActivity.showIntegralMall(getActivity(), getString(R.string.integral_mall), integralMallUrl, getString(R.string.integral_rules), integralRulesUrl);
                break;
            case 3://  关注列表
                startActivity(new Intent(getActivity(), FollowListActivity.class));
                break;
            case 33://  粉丝列表
                startActivity(new Intent(getActivity(), FollowerListActivity.class));
                break;
            case 17://  我的产品收藏
                startActivity(new Intent(getActivity(), MyCollectionsActivity.class));
                break;
            case 4:// 我的粉丝群
                startActivity(new Intent(getActivity(), QAGroupsActivity.class));
                break;
            case 27://  分销
                // Passes the user's distributeStatus to the distribution screen under the extra
                // "extra_is_bind_code".
                startActivity(new Intent(getActivity(), MyDistributionActivity.class).putExtra("extra_is_bind_code", YYApplication.getInstance().currentUser.distributeStatus));
                break;
            case 29://  更多
                startActivity(new Intent(getActivity(), ForMoreActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 9, 21 and 24 are the action codes handlePublisherAction passed to
        // BecomePublisherActivity. RESULT_OK continues to the screen the user first asked for. Any
        // other result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 9://  邀单
                    startActivity(new Intent(getActivity(), InviteOrderActivity.class));
                    break;
                case 21:// 万粉宝
                    startActivity(new Intent(getActivity(), MySkillActivity.class));
                    break;
                case 24://  直播
                    // Same live-type choice as the publisher branch of handlePublisherAction. The
                    // choice is stored in videoLive before the permission check, because the
                    // permission result and the create-live response both read it later.
                    DialogHelper.chooseTestLiveType(getContext(), new DialogHelper.TestLiveTypeListener() {
                        @Override
                        public void chooseVideoLive() {
                            AccountFragment.this.videoLive = true;
                            checkLivePermissions();
                        }

                        @Override
                        public void chooseAudioLive() {
                            AccountFragment.this.videoLive = false;
                            checkLivePermissions();
                        }
                    });
                    break;
                case 12:
                    // Coming back from settings with RESULT_OK clears the displayed profile.
                    resetUserInfo();
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 102:
                // An empty grantResults array, as on a cancelled request, leaves the flow with no
                // dialog and no live creation.
                if (grantResults.length > 0) {
                    List<String> permissionList = new ArrayList<>();
                    // Collects every permission that was not granted, matched by index between the
                    // two parallel arrays.
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        String permission = permissions[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            permissionList.add(permission);
                        }
                    }
                    if (permissionList.isEmpty()) {
                        // Argument 1 asks for a video test live and 2 for an audio one; the
                        // response arrives in onDataReceived.
                        if (videoLive) {
                            execute(LiveApi.createTestLive(1), true);
                        } else {
                            execute(LiveApi.createTestLive(2), true);
                        }
                    } else {
                        // When camera and audio were both refused, the camera message is shown,
                        // since CAMERA is tested first.
                        showPermissionDialog(permissionList.contains(Manifest.permission.CAMERA) ? getString(R.string.tips_no_camera_permission) : getString(R.string.tips_no_audio_permission));
                    }
                }
                break;
            case 106:
                // The request for code 106 is not sent in this class. When it is granted, the
                // service phone number from resources is opened in the dialer; otherwise a toast
                // explains the missing call permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.settings_service_real_phone)));
                    startActivity(intent);
                } else {
                    ToastHelper.showToast(R.string.no_call_phone_permission);
                }
                break;
        }
    }

    @Override
    protected void onDataReceived(String service, Object object) {
        // Responses are told apart by comparing the service URL string exactly. Any other service
        // is ignored here.
        if (service.equals("http://api.app.example/app/u/home")) {
            User own = (User) object;
            // Merges the response into the shared currentUser instead of replacing it, then points
            // user at that shared object.
            YYApplication.getInstance().currentUser.setUserInfo(own);
            user = YYApplication.getInstance().currentUser;
            // A response can arrive after the fragment is detached; bindUserInfo needs getString
            // and the views, so binding is skipped then.
            if (isAdded())
                bindUserInfo();
        } else if (service.equals("http://api.liveapp.example/app/lvb/createLvb")) {
            LiveStream stream = (LiveStream) object;
            // Reports the new stream as started without a loading indicator (false), then opens
            // the camera or capture streaming screen according to the videoLive choice.
            execute(LiveApi.anchorStartLive(stream.id), false);
            if (videoLive) {
                CameraStreamingActivity.startStreaming(getActivity(), stream.skillId, stream.id, stream.stream, stream.segmentPic, stream.chatroomId, true);
            } else {
                CaptureStreamingActivity.startStreaming(getActivity(), stream.skillId, stream.id, stream.stream, stream.segmentPic, stream.chatroomId, true);
            }
        } else if (!service.equals("http://api.app.example/app/u/getHomeUserV2")
                && service.equals("http://api.app.example/app/u/updateProfileImage")) {
            // Reached after uploadAvatar's updateAvatar request. Only the image URL of the current
            // user is updated before rebinding.
            ProfileImageHolder holder = (ProfileImageHolder) object;
            this.user.profileImage = holder.profileImageUrl;
            if (isAdded())
                bindUserInfo();
        }
    }

    @Override
    protected void onErrorResponse(String service, String errorNo, String errorInfo) {
        super.onErrorResponse(service, errorNo, errorInfo);
        // Besides the base class handling, a failed profile load with error number "10102"
        // switches the tab to the signed-out display.
        if (service.equals("http://api.app.example/app/u/home")) {
            if ("10102".equals(errorNo))
                resetUserInfo();
        }
    }

    /**
     * 根据登录状态刷新用户信息
     */
    private void refreshUserState() {
        // Signed in: hides the login button and requests the profile; the rest of the layout
        // changes when bindUserInfo runs. Signed out: hides publisher entries, shows the banner
        // and clears every field.
        if (YYApplication.getInstance().isLogin()) {
            loginButton.setVisibility(View.GONE);
            nameText.setVisibility(View.VISIBLE);
            loadUserInfo();
        } else {
            loginButton.setVisibility(View.VISIBLE);
            thirdPartLayout.setVisibility(View.INVISIBLE);
            bannerLayout.setVisibility(View.VISIBLE);
            resetUserInfo();
        }
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // Checks login again because onRetry calls this directly. The request runs without a
        // loading indicator (false).
        if (YYApplication.getInstance().isLogin()) {
            execute(UserApi.getUserInfo(), false);
        }
    }

    /**
     * 显示数据
     */
    private void bindUserInfo() {
        // The publisher area is made visible first and hidden again at the end for non-publishers.
        // The last state is third part invisible and banner visible unless user.isPublisher().
        thirdPartLayout.setVisibility(View.VISIBLE);
        bannerLayout.setVisibility(View.INVISIBLE);
        groupLayout.setVisibility(View.VISIBLE);

        // Null or empty image URLs fall back to the default avatar and background drawables.
        ImageLoaderHelper.getInstance().displayMiddleImage(userPhoto, user.profileImage, R.drawable.icon_user_default_avatar);
        ImageLoaderHelper.getInstance().displayImage(backgroundImage, user.backPicUrl, R.drawable.default_background);
        loginButton.setVisibility(View.GONE);

        nameText.setText(user.nickname);

        // Created lazily once and then overwritten field by field on each bind.
        if (userSnapshot == null) {
            userSnapshot = new User();
        }
        userSnapshot.nickname = user.nickname;
        userSnapshot.age = user.age;
        userSnapshot.personalDataIntegrity = user.personalDataIntegrity;
        followNumText.setText(String.valueOf(user.followNum));
        fansNumText.setText(String.valueOf(user.followingNum));
        introduceText.setVisibility(View.VISIBLE);
        // The introduction is shown only with a verifyTitle, formatted through the auth_first
        // string. Without one it is hidden, which undoes the VISIBLE set above.
        if (!StringUtils.isEmpty(user.verifyTitle))
            introduceText.setText(getString(R.string.auth_first, user.verifyTitle));
        else
            introduceText.setVisibility(View.GONE);
        inviteNumText.setText(String.valueOf(user.invitationCount));
        wfbNumText.setText(String.valueOf(user.skillNum));
        if (!user.isPublisher()) {
            thirdPartLayout.setVisibility(View.INVISIBLE);
            bannerLayout.setVisibility(View.VISIBLE);
        }


    }

    private void resetUserInfo() {
        // Clearing user makes onLoginSuccess take a fresh currentUser on the next login, and stops
        // an old profile from being shown.
        user = null;

        followNumText.setText("0");
        fansNumText.setText("0");
        introduceText.setText("");
        introduceText.setVisibility(View.GONE);
        nameText.setText("");

        // Passing null makes the loader show only the default drawables.
        ImageLoaderHelper.getInstance().displayMiddleImage(userPhoto, null, R.drawable.icon_user_default_avatar);
        ImageLoaderHelper.getInstance().displayImage(backgroundImage, null, R.drawable.default_background);
        loginButton.setVisibility(View.VISIBLE);
        inviteNumText.setText("0");
        wfbNumText.setText("0");
        thirdPartLayout.setVisibility(View.INVISIBLE);
        bannerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Click targets are wired by id on the inflated container. For the photo, fan group and
     * banner, the same views are also kept in fields for later visibility and image changes.
     */
    private void bindViews(View root) {
        root.findViewById(R.id.selfcenter).setOnClickListener(this);//个人中心
        root.findViewById(R.id.account_second_orderlist).setOnClickListener(this);//我的订单
        root.findViewById(R.id.account_second_select).setOnClickListener(this);//我的收藏
        root.findViewById(R.id.account_second_jifen).setOnClickListener(this);//我的积分
        root.findViewById(R.id.account_third_fabu).setOnClickListener(this);//我要发布
        root.findViewById(R.id.account_third_invite).setOnClickListener(this);//手机邀请
        root.findViewById(R.id.account_layout_third_wfb).setOnClickListener(this);//的万粉宝
        root.findViewById(R.id.account_third_test_live).setOnClickListener(this);//测试直播
        root.findViewById(R.id.account_second_fenxiao).setOnClickListener(this);//分销
        root.findViewById(R.id.account_second_wallet).setOnClickListener(this);//钱包

        root.findViewById(R.id.account_third_more).setOnClickListener(this);//更多
        root.findViewById(R.id.account_second_bebanner).setOnClickListener(this);//成为大v
        root.findViewById(R.id.account_user_photo).setOnClickListener(this);//头像

        root.findViewById(R.id.editselfinfo).setOnClickListener(this);//编辑个人信息
        root.findViewById(R.id.account_second_study_list).setOnClickListener(this);//的学习列表

        root.findViewById(R.id.account_rl_fansnum).setOnClickListener(this);// 粉丝列表
        root.findViewById(R.id.account_rl_foussnum).setOnClickListener(this);// 关注列表

        loginButton = (Button) root.findViewById(R.id.account_self_name_press);
        loginButton.setOnClickListener(this);

        userPhoto = (ImageView) root.findViewById(R.id.account_user_photo);
        nameText = (TextView) root.findViewById(R.id.account_self_name);
        backgroundImage = (ImageView) root.findViewById(R.id.account_backgroud);
        followNumText = (TextView) root.findViewById(R.id.account_self_gznum);
        fansNumText = (TextView) root.findViewById(R.id.account_self_fansnum);
        introduceText = (TextView) root.findViewById(R.id.account_self_introduce);
        groupLayout = (LinearLayout) root.findViewById(R.id.account_second_fensiqun);
        bannerLayout = (LinearLayout) root.findViewById(R.id.account_second_bebanner);

        // groupLayout and bannerLayout are the same views as account_second_fensiqun and
        // account_second_bebanner, so onClick still switches on those ids.
        groupLayout.setOnClickListener(this);
        bannerLayout.setOnClickListener(this);

        inviteNumText = (TextView) root.findViewById(R.id.account_third_invite_num);
        wfbNumText = (TextView) root.findViewById(R.id.account_third_wfb_num);

        thirdPartLayout = (LinearLayout) root.findViewById(R.id.account_third_part);
    }

    /**
     * Requires a non-null user; onLoginSuccess ensures that. A non-publisher gets a toast if an
     * application is being processed, or if isCanNotVerify() is true. Otherwise the event is
     * counted and BecomePublisherActivity opens with the action as request code. A publisher goes
     * straight to the destination for 9, 21 or 24. Any other code, such as the -1 used for action
     * 13, does nothing for a publisher.
     */
    private void handlePublisherAction(int action) {
        if (!user.isPublisher()) {
            if (user.isPublisherProcessing()) {
                ToastHelper.showToast(R.string.toast_publisher_is_processing);
            } else {
                if (user.isCanNotVerify()) {
                    ToastHelper.showToast(R.string.verify_time_not_enough_for_become_publisher);
                    return;
                }
                AnalyticsHelper.countingEvent(getActivity(), "click_apply_to_become_craftsman");
                startActivityForResult(new Intent(getActivity(), BecomePublisherActivity.class), action);
            }
        } else {
            if (action == 9) {// 手机邀请
                // Publishers open the invite screen through InviteOrderActivity.showInvite with 0.
                InviteOrderActivity.showInvite(getActivity(), 0);
            } else if (action == 21) {// 万粉宝
                startActivity(new Intent(getActivity(), MySkillActivity.class));
            } else if (action == 24) {//主播直接开始直播
                // The selected live type is stored in videoLive before the permission check,
                // because the later asynchronous steps read it.
                DialogHelper.chooseTestLiveType(getContext(), new DialogHelper.TestLiveTypeListener() {
                    @Override
                    public void chooseVideoLive() {
                        AccountFragment.this.videoLive = true;
                        checkLivePermissions();
                    }

                    @Override
                    public void chooseAudioLive() {
                        AccountFragment.this.videoLive = false;
                        checkLivePermissions();
                    }
                });
            }
        }
    }

    /**
     * Public entry point that takes a chosen image file. It uploads the file at file.Path to
     * QiniuUploader under a key made from the "head" prefix and ".jpg" suffix, then sends the
     * returned URL through UserApi.updateAvatar. The reply is handled by the profile image branch
     * of onDataReceived.
     */
    public void uploadAvatar(final ImageFile file) {
        final String key = QiniuUploader.getKey("head", ".jpg");
        showTextLoading(R.string.request_uploading);
        QiniuUploader.getInstance().uploadFile(file.Path, key, new QiniuUploader.UploadCallback() {
            @Override
            public void onUploadSuccess(String url, String hash) {
                // On success the upload loading indicator is hidden before the update request is
                // executed with its own indicator (true).
                hideLoading();
                execute(UserApi.updateAvatar(url), true);
            }

            @Override
            public void onUploadFailure(int status, String msg) {
                // On failure no profile request is made; the toast and hiding the indicator are
                // the only effects.
                ToastHelper.showToast(R.string.upload_failed);
                hideLoading();
            }
        });
    }

    /**
     * true for a video test live and false for audio. Set from the live-type dialog and read after
     * the permission result and the create-live response.
     */
    private boolean videoLive;

    private void checkLivePermissions() {
        // Both permissions are checked even for an audio-only live, so an audio choice still needs
        // CAMERA.
        boolean audioPermissionGranted = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        boolean videoPermissionGranted = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (audioPermissionGranted && videoPermissionGranted) {
            if (videoLive) {
                execute(LiveApi.createTestLive(1), true);
            } else {
                execute(LiveApi.createTestLive(2), true);
            }
        } else {
            List<String> permissionsNeeded = new ArrayList<>();
            // shouldShowRequestPermissionRationale is false both before the first request and
            // after "don't ask again". Only in that state are both permissions requested together
            // with code 102. If either has been refused before, the matching explanation dialog is
            // shown instead, and the camera is checked first.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                permissionsNeeded.add(Manifest.permission.CAMERA);
                if (!shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                    permissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
                    if (permissionsNeeded.size() > 0) {
                        String[] permissions = new String[permissionsNeeded.size()];
                        permissions = permissionsNeeded.toArray(permissions);
                        BaseViewActivity activity = (BaseViewActivity) getActivity();
                        // Requested through the fragment so the result reaches this class's
                        // onRequestPermissionsResult under code 102.
                        this.requestPermissions(permissions, 102);
                    } else {
                        showPermissionDialog(getString(R.string.tips_no_audio_permission));
                    }
                } else {
                    showPermissionDialog(getString(R.string.tips_no_audio_permission));
                }
            } else {
                showPermissionDialog(getString(R.string.tips_no_camera_permission));
            }
        }
    }

    /**
     * The explanation dialog gives two choices: the left button creates the test live anyway with
     * the current videoLive type, and the right one opens this app's system settings page.
     */
    private void showPermissionDialog(String msg) {
        DialogHelper.showDoubleButtonDialog(getActivity(), msg, getString(R.string.continue_live),
                getString(R.string.go_to_setting_permission), new DialogHelper.DoubleButtonListener() {
                    @Override
                    public void onLeftButtonClick() {
                        ArrayList<String> permissionList = new ArrayList<>();
                        permissionList.add(Manifest.permission.RECORD_AUDIO);
                        if (videoLive) {
                            execute(LiveApi.createTestLive(1), true);
                        } else {
                            execute(LiveApi.createTestLive(2), true);
                        }

                    }

                    @Override
                    public void onRightButtonClick() {
                        openAppSettings();
                    }
                });
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK opens the settings page as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 9 the standard application-details settings action is used with a "package:"
        // URI for this app. On older versions the settings app's InstalledAppDetails screen is
        // addressed directly, with the package name in an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
        }
        startActivity(intent);
    }
}
