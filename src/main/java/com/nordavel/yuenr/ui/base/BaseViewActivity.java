/*
 * Wraps each subclass screen in a shared frame made of a title slot, a content area that can block
 * touches, and overlays for the loading, empty and network-error states. onCreate must run first,
 * because it inflates the base layout and resolves the views that the other methods dereference;
 * it may then show a tap-through guide overlay. Title builders inflate a title layout into the
 * title slot, some clearing it first, and navigation titles share one PopupWindow whose refresh,
 * share, edit and report entries close it before delegating. Launch helpers start other screens
 * with Intent extras. Camera, audio and storage actions wait on runtime permission requests, with
 * their arguments kept in pending fields until onRequestPermissionsResult picks them up by request
 * code.
 */
package com.nordavel.yuenr.ui.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.account.ui.EditMultiImageActivity;
import com.nordavel.yuenr.account.ui.LoginNewActivity;
import com.nordavel.yuenr.account.ui.info.UserHomePageActivity;
import com.nordavel.yuenr.moment.ui.UserMomentActivity;
import com.nordavel.yuenr.common.model.Category;
import com.nordavel.yuenr.common.model.Image;
import com.nordavel.yuenr.common.model.ViewImage;
import com.nordavel.yuenr.common.ui.CaptureActivity;
import com.nordavel.yuenr.common.ui.VideoPlayerActivity;
import com.nordavel.yuenr.common.ui.WebViewActivity;
import com.nordavel.yuenr.distribution.ui.InviteCardActivity;
import com.nordavel.yuenr.home.model.Channel;
import com.nordavel.yuenr.home.ui.MarketActivity;
import com.nordavel.yuenr.home.ui.RecommendDetailActivity;
import com.nordavel.yuenr.live.model.Live;
import com.nordavel.yuenr.live.ui.CameraStreamingActivity;
import com.nordavel.yuenr.live.ui.CaptureStreamingActivity;
import com.nordavel.yuenr.live.ui.LivePlayActivity;
import com.nordavel.yuenr.message.ui.MessageListActivity;
import com.nordavel.yuenr.message.ui.TopicsActivity;
import com.nordavel.yuenr.search.ui.SearchListActivity;
import com.nordavel.yuenr.user.ui.MicroSkillDetailActivity;
import com.nordavel.yuenr.user.ui.UserSkillDetailActivity;
import com.nordavel.yuenr.view.InterceptTouchLinearLayout;

import io.rong.imkit.RongIM;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.DialogHelper;
import unnamed.PermissionClickListener;
import unnamed.QrImageUtils;
import unnamed.StringUtils;
import unnamed.DensityUtils;
import unnamed.ToastHelper;
import unnamed.ViewHelper;

/**
 * Subclasses can override isNetworkRequired, getGuideImages and onRetry to change the startup
 * network check, the guide overlay and the reaction to a tap on the error view. They supply their
 * own screen through inflateContent and one of the title builders.
 */
public abstract class BaseViewActivity extends BaseActivity {

    /**
     * Parent of the global_root view, cast to FrameLayout. The guide overlay is stacked on it, and
     * showTitleWithTextButtonNew paints it with the page background colour.
     */
    private FrameLayout rootLayout;
    private View titleParent;
    private View titleShadow;
    private LinearLayout titleLayout;
    /**
     * Receives subclass layouts through inflateContent, stops taking touches while a loading
     * overlay is up, and is the anchor view that toggleNavigationPopup passes to showAtLocation.
     */
    private InterceptTouchLinearLayout contentLayout;
    /**
     * The net error, loading and no-data overlays are toggled by onCreate, showNoDataWithText,
     * showContent and the loading methods. The net error view forwards taps to onRetry.
     */
    private View netErrorLayout;
    private View loadingLayout;
    private View noDataLayout;
    private ImageView noDataIcon;
    private TextView noDataText;
    /**
     * refreshLoadingLayout and textLoadingLayout are two variants inside loadingLayout;
     * showRefreshLoading and showTextLoading each show one and hide the other.
     */
    private View refreshLoadingLayout;
    private TextView refreshText;
    private View textLoadingLayout;
    private TextView textLoadingText;
    /**
     * Public and reassigned by each builder that binds a title button. It holds a Button after the
     * text-button builders and an ImageView after showTitleWithImageButtonAndListener;
     * setRightButtonText and setRightButtonTextColor cast it to Button.
     */
    public View titleButton;
    private View titleClose;
    private ImageView titleIcon;
    /**
     * Rebound by every title builder to the text view of the newly inflated title, so setTitleText
     * always targets the title built most recently.
     */
    public TextView titleText;
    private View titleTextLayout;
    private View titleBack;
    /**
     * Badge in the title bar. Its visibility comes from getRedPointVisibility when it is bound and
     * again on every onResume once navigation is set up.
     */
    private View titleRedPoint;
    /**
     * Badge inside the navigation popup. It is refreshed each time toggleNavigationPopup opens the
     * popup, and on resume.
     */
    private View popupRedPoint;
    /**
     * Made visible when the popup opens and hidden by the popup's dismiss listener. When the title
     * bar is hidden it also gives the vertical position of the popup.
     */
    private View navigationArrow;
    /**
     * True between the open and the close done by toggleNavigationPopup or dismissNavigationPopup,
     * so a second tap on the navigation area closes the popup.
     */
    private boolean navigationShowing = false;
    /**
     * Set by setupNavigationPopup. onResume checks it before writing to titleRedPoint and
     * popupRedPoint, because neither view exists until a navigation title has been built.
     */
    private boolean navigationInitialized = false;
    /**
     * Created once by setupNavigationPopup and reused by later calls; showTopicsNavigationPopup
     * replaces it outright. onDestroy dismisses it and drops the reference.
     */
    public PopupWindow navigationPopup;
    /**
     * Default back action for the title builders; it routes the back arrow and close icons to
     * onBackPressed.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    /**
     * Guide image resources from getGuideImages, read in onCreate. guideIndex is the page
     * currently shown and is advanced by each tap on the overlay.
     */
    private int[] guideImages = null;
    private int guideIndex = 0;

    //-----------微能力页面---------------------
    public RadioButton voiceRadioButton, videoRadioButton;
    /**
     * Set by showPublishMicroSkillTitle from the inflated title so subclasses can change tab state
     * later. The radio button fields are declared on the line above.
     */
    public Button voiceTabButton, videoTabButton;

    //-------------权限请求--------------------
    private Bitmap pendingQrBitmap;
    /**
     * pendingQrBitmap (declared above) and this file name are stored by saveQRImage before the
     * storage permission request, so the grant branch for request 111 can finish the save.
     */
    private String pendingQrFileName;
    /**
     * Set by startLiveCameraActivity on every call, including to null. When it is non-null, the
     * permission outcomes go to it instead of the built-in streaming launch.
     */
    private PermissionClickListener permissionCallback;
    //----------直播参数暂存----------
    private long pendingSkillId;
    /**
     * pendingSkillId (above) and the fields below keep the live-stream arguments across permission
     * request 102. Both the grant branch and the dialog's continue button start streaming from
     * them.
     */
    private long pendingSegmentId;
    private String pendingPicUrl;
    private String pendingTitle;
    private String pendingStreamExtra;
    private boolean pendingMirrorFlag;
    private boolean pendingIsVideoLive;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView, so overrides of getGuideImages must not touch views; the
        // array is used later by showGuideOverlay.
        guideImages = getGuideImages();//获取引导图
        setContentView(R.layout.activity_base_view);
        // Must follow setContentView, because it resolves every overlay and title view by id from
        // the layout just set.
        initViews();
        // When the page needs a network and none is available, the loading and no-data overlays
        // are hidden and the net error view is shown, so the user gets a tap target that calls
        // onRetry.
        if (isNetworkRequired() && !DensityUtils.isNetworkAvailable(this)) {
            loadingLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
        }
        // The guide key is the fully qualified class name, so each subclass records its own guide
        // as seen; a class whose simple name is MainActivity is excluded.
        if (!getClass().getSimpleName().equals("MainActivity")) {
            showGuideOverlay(getClass().getName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unread counts can change while the screen is in the background, so both badges are
        // recomputed on return, but only after setupNavigationPopup has bound them.
        if (navigationInitialized) {
            int visible = getRedPointVisibility();
            titleRedPoint.setVisibility(visible);
            popupRedPoint.setVisibility(visible);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4369 is the request code the popup's message entry uses to open the login screen; a
        // successful login continues straight to the message list.
        if (requestCode == 4369) {
            if (resultCode == RESULT_OK) {
                openMessageList();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the popup before the window goes to the background and resets navigationShowing,
        // so the next tap opens it again instead of closing it.
        dismissNavigationPopup();
    }

    @Override
    protected void onDestroy() {
        // Dismisses before dropping the reference so no popup window stays attached to the
        // finishing activity.
        dismissNavigationPopup();
        navigationPopup = null;
        super.onDestroy();
    }

    /**
     * Appends to the title slot without clearing it, so any earlier title stays in place. The view
     * is inflated with a null parent, so its root layout params are replaced by MATCH_PARENT. The
     * inflated view is returned so the caller can look up its children.
     */
    public View addCustomTitleView(int id) {
        titleParent.setVisibility(View.VISIBLE);
        View titleView = getLayoutInflater().inflate(id, null);
        titleLayout.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return titleView;
    }

    public final View getTitleParent() {
        return titleParent;
    }

    public final View getTitleShadow() {
        return titleShadow;
    }

    public final View getContentLayout() {
        return contentLayout;
    }

    /**
     * Null-guarded because titleText exists only after a title builder has run; before that the
     * call does nothing.
     */
    public void setTitleText(CharSequence text) {
        if (titleText != null) {
            titleText.setText(text);
        }
    }

    /**
     * Unlike setTitleText there is no null check, so a title builder must have bound titleText
     * before this or setTitleClickListener is called.
     */
    public void setTitleDrawables(@DrawableRes int res1, @DrawableRes int res2, @DrawableRes int res3, @DrawableRes int res4) {
        titleText.setCompoundDrawablesWithIntrinsicBounds(res1, res2, res3, res4);
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        titleText.setOnClickListener(listener);
    }

    /**
     * Casts titleButton to Button, so it fits the text-button builders. The null check covers
     * screens where no builder has bound a button yet.
     */
    public void setRightButtonText(String text) {
        if (titleButton != null) {
            Button button = (Button) titleButton;
            button.setText(text);
        }
    }

    /**
     * The argument is a colour resource id, resolved through getResources().getColor before it is
     * applied.
     */
    public void setRightButtonTextColor(int colorResources) {
        if (titleButton != null) {
            Button button = (Button) titleButton;
            button.setTextColor(getResources().getColor(colorResources));
        }
    }

    public void setRightButtonVisibility(int visibility) {
        if (titleButton != null) {
            titleButton.setVisibility(visibility);
        }
    }

    public void setRightButtonEnabled(boolean enabled) {
        if (titleButton != null) {
            titleButton.setEnabled(enabled);
        }
    }

    protected void setTitleIconResource(int id) {
        if (titleIcon != null) {
            titleIcon.setImageResource(id);
        }
    }

    /**
     * Same null guard as setRightButtonEnabled, but the state change goes through
     * ViewHelper.setViewEnabled instead of setEnabled on the view.
     */
    public void setRightButtonEnabledCompat(boolean enabled) {
        if (titleButton != null) {
            ViewHelper.setViewEnabled(titleButton, enabled);
        }
    }

    public void setRightButtonVisibilityCompat(int visibility) {
        if (titleButton != null) {
            titleButton.setVisibility(visibility);
        }
    }

    /**
     * Passing null button text leaves the right button INVISIBLE, which keeps its layout space,
     * and back goes to onBackPressed.
     */
    public void showTitle(CharSequence text) {
        showTitleWithButton(text, null, null);
    }

    /**
     * The caller's listener replaces the default back action, and no right button is shown.
     */
    public void showTitleWithBack(CharSequence text, View.OnClickListener listener) {
        showTitleWithTextButton(text, listener, null, null);
    }

    public void showTitleWithButton(CharSequence text, String buttonText, View.OnClickListener listener) {
        showTitleWithTextButton(text, backClickListener, buttonText, listener);
    }

    /**
     * Uses the alternate text-button layout with the page background, then hides the shadow line
     * under the title.
     */
    public void showTitleWithButtonNoShadow(CharSequence text, String buttonText, View.OnClickListener listener) {
        showTitleWithTextButtonNew(text, backClickListener, buttonText, listener);
        titleShadow.setVisibility(View.GONE);
    }

    /**
     * Clears the title slot, inflates the text-button title and rebinds titleBack, titleText and
     * titleButton. The button is visible only when StringUtils.isEmpty reports the text non-empty;
     * otherwise it is INVISIBLE. A null buttonClick leaves the visible button with no listener.
     */
    public void showTitleWithTextButton(CharSequence title, View.OnClickListener backClick,
                                        String buttonText, View.OnClickListener buttonClick) {
        if (titleLayout != null) titleLayout.removeAllViews();
        titleParent.setVisibility(View.VISIBLE);
        View titleView = getLayoutInflater().inflate(R.layout.title_textbutton, null);
        titleBack = titleView.findViewById(R.id.title_back);
        titleBack.setOnClickListener(backClick);
        titleText = (TextView) titleView.findViewById(R.id.title_text);
        titleText.setText(title);
        titleButton = titleView.findViewById(R.id.title_button);
        if (!StringUtils.isEmpty(buttonText)) {
            titleButton.setVisibility(View.VISIBLE);
            ((Button) titleButton).setText(buttonText);
            if (buttonClick != null) {
                titleButton.setOnClickListener(buttonClick);
            }
        } else {
            titleButton.setVisibility(View.INVISIBLE);
        }
        titleLayout.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Same steps as showTitleWithTextButton with a different layout, and it also paints
     * titleLayout and rootLayout with the page_bg colour.
     */
    protected void showTitleWithTextButtonNew(CharSequence title, View.OnClickListener backClick,
                                              String buttonText, View.OnClickListener buttonClick) {
        if (titleLayout != null) titleLayout.removeAllViews();
        titleParent.setVisibility(View.VISIBLE);
        View titleView = getLayoutInflater().inflate(R.layout.title_textbutton_new, null);
        titleBack = titleView.findViewById(R.id.title_back);
        titleBack.setOnClickListener(backClick);
        titleText = (TextView) titleView.findViewById(R.id.title_text);
        titleText.setText(title);
        titleButton = titleView.findViewById(R.id.title_button);
        if (!StringUtils.isEmpty(buttonText)) {
            titleButton.setVisibility(View.VISIBLE);
            ((Button) titleButton).setText(buttonText);
            if (buttonClick != null) {
                titleButton.setOnClickListener(buttonClick);
            }
        } else {
            titleButton.setVisibility(View.INVISIBLE);
        }
        // Both the title slot and the root frame take the page background, so the area behind the
        // title matches the page.
        titleLayout.setBackgroundColor(getResources().getColor(R.color.page_bg));
        rootLayout.setBackgroundColor(getResources().getColor(R.color.page_bg));
        titleLayout.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Does not clear the title slot first, so it adds to whatever title is already there. The back
     * view uses the caller's listener, while the close icon goes to onBackPressed.
     */
    public void showCloseTitle(CharSequence title, View.OnClickListener backClick) {
        titleParent.setVisibility(View.VISIBLE);
        View titleView = getLayoutInflater().inflate(R.layout.title_close, null);
        View backView = titleView.findViewById(R.id.title_back);
        backView.setOnClickListener(backClick);
        titleClose = titleView.findViewById(R.id.title_close);
        titleClose.setOnClickListener(backClickListener);
        titleText = (TextView) titleView.findViewById(R.id.title_text);
        titleText.setText(title);
        titleLayout.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * titleClose is bound only by showCloseTitle, showSearchAndNavigationTitle and
     * buildSearchNavigationTitle; calling this before one of them has run dereferences null.
     */
    public void setTitleCloseVisibility(int visibility) {
        titleClose.setVisibility(visibility);
    }

    public void showTitleWithImageButton(CharSequence title, int res, View.OnClickListener listener) {
        showTitleWithImageButtonAndListener(title, backClickListener, res, listener);
    }


    /**
     * Appends without clearing the slot. titleButton becomes an ImageView here. The listener goes
     * on both the button and its surrounding layout, so taps anywhere in that area reach it; with
     * a null listener neither gets one.
     */
    public void showTitleWithImageButtonAndListener(CharSequence title, View.OnClickListener backClick,
                                                    int res, View.OnClickListener listener) {
        titleParent.setVisibility(View.VISIBLE);
        View titleView = getLayoutInflater().inflate(R.layout.title_imagebutton, null);
        View backView = titleView.findViewById(R.id.title_back);
        backView.setOnClickListener(backClick);
        titleText = (TextView) titleView.findViewById(R.id.title_text);
        titleText.setText(title);
        titleButton = titleView.findViewById(R.id.title_button);
        ((ImageView) titleButton).setImageResource(res);
        if (listener != null) {
            View buttonLayout = titleView.findViewById(R.id.title_button_layout);
            buttonLayout.setOnClickListener(listener);
            titleButton.setOnClickListener(listener);
        }
        titleLayout.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Appends a title whose text area, not only the text, takes the listener. titleIcon starts as
     * the down arrow and can be swapped later through setTitleIconResource or setTitleIconCompat.
     */
    protected void showRecommendTitle(CharSequence title, View.OnClickListener listener) {
        titleParent.setVisibility(View.VISIBLE);
        View titleView = getLayoutInflater().inflate(R.layout.title_recommend, null);
        View backView = titleView.findViewById(R.id.title_back);
        backView.setOnClickListener(backClickListener);
        titleText = (TextView) titleView.findViewById(R.id.title_text);
        titleText.setText(title);
        titleTextLayout = titleView.findViewById(R.id.title_text_layout);
        if (listener != null) {
            titleTextLayout.setOnClickListener(listener);
        }
        titleIcon = (ImageView) titleView.findViewById(R.id.title_text_icon);
        titleIcon.setImageResource(R.drawable.orange_expand_arrow_down);

        titleLayout.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * titleText is bound but left without text, so callers are expected to fill it through
     * setTitleText or the public field.
     */
    public void showGiveCurrencyTitle() {
        titleParent.setVisibility(View.VISIBLE);
        View titleView = getLayoutInflater().inflate(R.layout.title_give_currency, null);
        View backView = titleView.findViewById(R.id.title_back);
        backView.setOnClickListener(backClickListener);
        titleText = (TextView) titleView.findViewById(R.id.title_text);

        titleLayout.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Goes through buildSearchNavigationTitle with icon id -1 and all listeners null. The icon and
     * search area are hidden, and the popup keeps only its message and home entries.
     */
    public void showPlainTitle(CharSequence text) {
        buildSearchNavigationTitle(null, text, -1, null,
                null, null, null, null, null, null, false);
    }

    public void showTitleWithBackListener(CharSequence text, View.OnClickListener listener) {
        buildSearchNavigationTitle(listener, text, -1, null,
                null, null, null, null, null, null, false);
    }

    /**
     * Adds a personal page entry to the popup. It reads the current user's id at click time, so it
     * opens whichever account is logged in when tapped.
     */
    public void showUserHomeTitle(CharSequence text, View.OnClickListener navListener) {
        buildSearchNavigationTitle(navListener, text, -1, null,
                null, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startUserDetailActivity(getYYApplication().currentUser.id);
                    }
                }, null, null, null, false);
    }

    /**
     * For screens that draw their own title views. It stores their badge, shadow and arrow in the
     * shared fields so toggleNavigationPopup and onResume act on them, and builds a popup with
     * only the share entry added.
     */
    public void initTitleNavigationSimple(View titleShadow, View titleRedPoint,
                                          View navigationArrow, View navigationLayout,
                                          View.OnClickListener shareListener) {
        this.titleRedPoint = titleRedPoint;
        titleRedPoint.setVisibility(getRedPointVisibility());
        setupNavigationPopup(null, shareListener, null, null,
                null, null);
        this.titleShadow = titleShadow;
        this.navigationArrow = navigationArrow;
        navigationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleNavigationPopup();
            }
        });
    }

    public void showTruncatedTitle(CharSequence text, boolean truncateMode) {
        // Titles longer than 8 characters are cut to their first 8 and get "...", for example
        // "abcdefghij" (10 characters) becomes "abcdefgh...". text must not be null.
        CharSequence title = text.length() > 8 ?
                (text.toString().substring(0, 8) + "...") : text;
        buildSearchNavigationTitle(null, title, -1, null, null,
                null, null, null, null, null, false);
    }

    /**
     * When previewMode is true, tapping the navigation area shows a toast instead of opening the
     * popup; share, report and edit become popup entries.
     */
    public void showNavigationTitle(View.OnClickListener backClick, CharSequence title,
                                    View.OnClickListener shareListener, View.OnClickListener reportListener,
                                    View.OnClickListener editListener, boolean previewMode) {
        buildSearchNavigationTitle(backClick, title, -1, null,
                null, shareListener, null, null, reportListener, editListener, previewMode);
    }

    public void showTitleWithRefresh(CharSequence title, View.OnClickListener refreshListener) {
        buildSearchNavigationTitle(null, title, -1, null,
                refreshListener, null, null, null, null, null, false);
    }

    /**
     * Uses the same layout as buildSearchNavigationTitle but hides the icon, home page,
     * navigation, search and badge views, so no popup is built. The action text appears only for
     * non-empty buttonText. The return value is the title slot itself, not the inflated view.
     */
    public View showSearchAndNavigationTitle(View.OnClickListener backClick, View.OnClickListener closeClick,
                                             CharSequence title, String buttonText, View.OnClickListener clickListener) {

        if (titleLayout != null) titleLayout.removeAllViews();
        titleParent.setVisibility(View.VISIBLE);

        View titleView = getLayoutInflater().inflate(R.layout.title_search_and_navigation, null);
        View backView = titleView.findViewById(R.id.title_back);

        // A null backClick falls back to onBackPressed; the close listener is taken as given, even
        // when null.
        if (backClick != null) {
            backView.setOnClickListener(backClick);
        } else {
            backView.setOnClickListener(backClickListener);
        }

        titleClose = titleView.findViewById(R.id.title_close);
        titleClose.setOnClickListener(closeClick);

        titleText = (TextView) titleView.findViewById(R.id.title_text);
        titleText.setText(title);

        if (!StringUtils.isEmpty(buttonText)) {
            // A local variable that shadows the field, so the titleButton field and the
            // setRightButton methods still refer to whatever an earlier builder bound.
            TextView titleButton = (TextView) titleView.findViewById(R.id.action_title);
            titleButton.setTextColor(getResources().getColor(R.color.text_color_dark_grey));
            titleButton.setText(buttonText);
            titleButton.setOnClickListener(clickListener);
            titleButton.setVisibility(View.VISIBLE);
        }

        View iconView = titleView.findViewById(R.id.title_text_icon);
        iconView.setVisibility(View.GONE);

        View userHomePageLayout = titleView.findViewById(R.id.user_home_page_layout);
        userHomePageLayout.setVisibility(View.GONE);

        View expandLayout = titleView.findViewById(R.id.title_navigation_layout);
        expandLayout.setVisibility(View.GONE);

        View searchLayout = titleView.findViewById(R.id.title_search_layout);
        searchLayout.setVisibility(View.GONE);

        View redPointView = titleView.findViewById(R.id.title_message_red_point);
        redPointView.setVisibility(View.GONE);

        titleLayout.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        return titleLayout;
    }

    public void showTitleWithNavigation(View.OnClickListener backClick, CharSequence title,
                                        View.OnClickListener shareListener) {
        buildSearchNavigationTitle(backClick, title, -1,
                null, null, shareListener, null, null, null,
                null, false);
    }

    /**
     * Shared builder behind the plain, refresh, navigation and user-home titles. It clears the
     * slot, binds back, close, text, icon and search area, binds the badge, makes sure the popup
     * exists with the given entries, and wires the navigation area to open the popup unless
     * previewMode is set.
     */
    private void buildSearchNavigationTitle(View.OnClickListener backClick, CharSequence title,
                                            int iconResId, View.OnClickListener searchListener,
                                            View.OnClickListener refreshListener,
                                            View.OnClickListener shareListener,
                                            View.OnClickListener personalPageListener,
                                            View.OnClickListener deleteListener,
                                            View.OnClickListener reportListener,
                                            View.OnClickListener editListener,
                                            final boolean previewMode) {
        if (titleLayout != null) titleLayout.removeAllViews();
        titleParent.setVisibility(View.VISIBLE);
        View titleView = getLayoutInflater().inflate(R.layout.title_search_and_navigation, null);
        View backView = titleView.findViewById(R.id.title_back);

        if (backClick != null) {
            backView.setOnClickListener(backClick);
        } else {
            backView.setOnClickListener(backClickListener);
        }

        titleClose = titleView.findViewById(R.id.title_close);
        // The close icon always leads to onBackPressed here, even when a custom back listener was
        // passed.
        titleClose.setOnClickListener(backClickListener);

        titleText = (TextView) titleView.findViewById(R.id.title_text);
        titleText.setText(title);

        ImageView iconView = (ImageView) titleView.findViewById(R.id.title_text_icon);
        // Only positive resource ids count as an icon; the wrappers pass -1, which hides the icon
        // view.
        if (iconResId > 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconResId);
        } else {
            iconView.setVisibility(View.GONE);
        }

        View searchLayout = titleView.findViewById(R.id.title_search_layout);

        // The search area is shown only when a search listener is given; every wrapper in this
        // class passes null, so it stays hidden for them.
        if (searchListener != null) {
            searchLayout.setVisibility(View.VISIBLE);
            searchLayout.setOnClickListener(searchListener);
        } else {
            searchLayout.setVisibility(View.GONE);
        }

        // Rebound to the badge in the new title on every call, so onResume updates the visible
        // badge and not one from a discarded title.
        titleRedPoint = titleView.findViewById(R.id.title_message_red_point);
        titleRedPoint.setVisibility(getRedPointVisibility());

        // On the first call this builds the popup with these listeners. Later calls only set
        // navigationInitialized and keep the existing popup and its entries.
        setupNavigationPopup(refreshListener, shareListener, personalPageListener,
                deleteListener, reportListener, editListener);

        navigationArrow = titleView.findViewById(R.id.title_navigation_arrow);
        View expandLayout = titleView.findViewById(R.id.title_navigation_layout);
        expandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // previewMode is final so the click handler can read it; in preview the popup
                // cannot be opened.
                if (previewMode) {
                    ToastHelper.showToast(getString(R.string.disabled_in_preview));
                } else {
                    toggleNavigationPopup();
                }
            }
        });

        titleLayout.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Clears the slot and builds a two-tab title. Each tab button hands the matching RadioButton
     * (child 0 for video, 1 for voice) and both buttons to tabListener, which must be non-null
     * before a tab is tapped. It starts with video selected and checked.
     */
    public void showPublishMicroSkillTitle(View.OnClickListener backClick,
                                           View.OnClickListener listener, final MicroSkillTabListener tabListener) {
        if (titleLayout != null) titleLayout.removeAllViews();
        titleParent.setVisibility(View.VISIBLE);
        View titleView = getLayoutInflater().inflate(R.layout.title_publish_micro_skill, null);
        View backView = titleView.findViewById(R.id.title_back);
        backView.setOnClickListener(backClick);

        videoTabButton = (Button) titleView.findViewById(R.id.tab_video);
        voiceTabButton = (Button) titleView.findViewById(R.id.tab_voice);

        voiceRadioButton = (RadioButton) titleView.findViewById(R.id.rb_voice);
        videoRadioButton = (RadioButton) titleView.findViewById(R.id.rb_video);

        final RadioGroup tabContainer = (RadioGroup) titleView.findViewById(R.id.tab_indicator_layout);
        videoTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabListener.onMicroVideoClick((RadioButton) tabContainer.getChildAt(0), videoTabButton, voiceTabButton);
            }
        });
        voiceTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabListener.onMicroAudioClick((RadioButton) tabContainer.getChildAt(1), videoTabButton, voiceTabButton);
            }
        });

        videoTabButton.setSelected(true);
        // A local that shadows the videoRadioButton field; the field was bound from rb_video
        // above, and this one is the first child of the indicator group.
        RadioButton videoRadioButton = (RadioButton) tabContainer.getChildAt(0);
        videoRadioButton.setChecked(true);

        titleLayout.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

    }

    public void setupTitleTabs(ViewPager mainContentPager,
                               ViewPager.OnPageChangeListener listener) {
        // Default tab title: back goes to onBackPressed, there is no add button, and the
        // navigation popup is enabled.
        setupTitleTabsWithAction(mainContentPager, listener, null, null, true);
    }

    protected void setupTitleTabsWithAction(ViewPager mainContentPager,
                                            ViewPager.OnPageChangeListener listener,
                                            String buttonText,
                                            View.OnClickListener clickListener, boolean navigation) {
        buildTitleTabs(backClickListener, mainContentPager, listener, buttonText, clickListener, navigation);
    }

    /**
     * Builds one text RadioButton and one indicator RadioButton per pager page, keeps both groups
     * in step with the pager, and forwards pager events to source. The adapter must report at
     * least one page, because child 0 of each group is checked after the loop.
     */
    protected void buildTitleTabs(View.OnClickListener backClick, final ViewPager viewPager,
                                  final ViewPager.OnPageChangeListener source,
                                  String buttonText, View.OnClickListener addClickListener, boolean navigation) {
        if (titleLayout != null) titleLayout.removeAllViews();
        titleParent.setVisibility(View.VISIBLE);
        View titleView = getLayoutInflater().inflate(R.layout.title_tab_and_navigation, null);
        View backView = titleView.findViewById(R.id.title_back);
        backView.setOnClickListener(backClick);

        //设置tab text
        final RadioGroup titleContainer = (RadioGroup) titleView.findViewById(R.id.tab_text_layout);

        //指示器item layout parent
        final RadioGroup indicatorContainer = (RadioGroup) titleView.findViewById(R.id.tab_indicator_layout);
        // The indicator group and each indicator item are disabled so they cannot be tapped; only
        // pager changes move the indicator.
        indicatorContainer.setEnabled(false);

        int mWidthBetween = getResources().getDimensionPixelSize(R.dimen.title_tab_spacing);
        int dpOne = getResources().getDimensionPixelSize(R.dimen.title_tab_indicator_offset);

        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            RadioButton contentItem = (RadioButton) getLayoutInflater().inflate(R.layout.view_title_tab_text, null);
            // The view id equals the page index, so the checked id in onCheckedChanged maps
            // straight to a pager item.
            contentItem.setId(i);
            contentItem.setText(viewPager.getAdapter().getPageTitle(i));
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.MATCH_PARENT);
            if (i > 0) {
                layoutParams.leftMargin = mWidthBetween;
            }
            titleContainer.addView(contentItem, layoutParams);
            //设置指示器宽度
            float fontWidth = contentItem.getPaint().measureText(contentItem.getText().toString());

            // The indicator is the measured text width plus twice the offset. With a 60px title
            // and a 4px offset it is 68px wide.
            int width = dpOne * 2 + (int) fontWidth;

            RadioButton indicatorItem = (RadioButton)
                    getLayoutInflater().inflate(R.layout.view_title_tab_indicator, null);
            indicatorItem.setId(i);
            indicatorItem.setEnabled(false);
            RadioGroup.LayoutParams indicatorParams =
                    new RadioGroup.LayoutParams(width,
                            getResources().getDimensionPixelSize(R.dimen.title_tab_indicator_height));
            if (i > 0) {
                // Spacing minus twice the offset cancels the extra width of the previous
                // indicator. With spacing 20 and offset 4, text 1 starts at 60 + 20 = 80 and
                // indicator 1 starts at 68 + 12 = 80.
                indicatorParams.leftMargin = mWidthBetween - dpOne * 2;
            }
            indicatorContainer.addView(indicatorItem, indicatorParams);
        }

        titleContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tapping a tab text moves the pager, because the checked id is the page index.
                viewPager.setCurrentItem(checkedId);
            }
        });
        // When the pager changes page, the text and indicator at that position are checked so a
        // swipe updates the title, and every callback is forwarded to source when it is non-null.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                ((RadioButton) titleContainer.getChildAt(position)).setChecked(true);
                ((RadioButton) indicatorContainer.getChildAt(position)).setChecked(true);
                if (source != null) {
                    source.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (source != null) {
                    source.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (source != null) {
                    source.onPageScrollStateChanged(state);
                }
            }
        });
        //初始选项
        ((RadioButton) titleContainer.getChildAt(0)).setChecked(true);
        ((RadioButton) indicatorContainer.getChildAt(0)).setChecked(true);

        Button titleButton = (Button) titleView.findViewById(R.id.title_add);

        // The add button depends only on addClickListener being non-null; buttonText is applied as
        // given, even if null.
        if (addClickListener != null) {
            titleButton.setVisibility(View.VISIBLE);
            titleButton.setText(buttonText);
            titleButton.setOnClickListener(addClickListener);
        } else {
            titleButton.setVisibility(View.GONE);
        }

        titleRedPoint = titleView.findViewById(R.id.title_message_red_point);

        View navigationLayout = titleView.findViewById(R.id.title_navigation_layout);

        // With navigation false, both the badge and the navigation area are GONE and no popup is
        // built; otherwise the popup is built with only its message and home entries.
        if (!navigation) {
            titleRedPoint.setVisibility(View.GONE);
            navigationLayout.setVisibility(View.GONE);
        } else {
            titleRedPoint.setVisibility(getRedPointVisibility());

            setupNavigationPopup(null, null, null,
                    null, null, null);

            navigationArrow = titleView.findViewById(R.id.title_navigation_arrow);
            navigationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleNavigationPopup();
                }
            });
        }

        titleLayout.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Like initTitleNavigationSimple but with report and edit entries. In previewMode a tap shows
     * the disabled-in-preview toast instead of opening the popup.
     */
    public void initTitleNavigation(View titleShadow, final View titleRedPoint,
                                    View navigationArrow, View navigationLayout,
                                    View.OnClickListener shareListener,
                                    View.OnClickListener reportListener,
                                    View.OnClickListener editListener,
                                    final boolean previewMode) {
        this.titleRedPoint = titleRedPoint;
        titleRedPoint.setVisibility(getRedPointVisibility());
        setupNavigationPopup(null, shareListener, null, null, reportListener,
                editListener);
        this.titleShadow = titleShadow;
        this.navigationArrow = navigationArrow;

        navigationLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!previewMode) {
                    toggleNavigationPopup();
                } else {
                    ToastHelper.showToast(getString(R.string.disabled_in_preview));
                }
            }
        });
    }

    /**
     * Does not replace titleShadow, so toggleNavigationPopup still measures against the shadow
     * bound by initViews or an earlier call.
     */
    public void initTitleNavigationPreview(View titleRedPoint,
                                           View navigationArrow, View navigationLayout,
                                           View.OnClickListener shareListener,
                                           View.OnClickListener reportListener,
                                           View.OnClickListener editListener) {
        this.titleRedPoint = titleRedPoint;
        titleRedPoint.setVisibility(getRedPointVisibility());
        setupNavigationPopup(null, shareListener, null, null, reportListener,
                editListener);
        this.navigationArrow = navigationArrow;

        navigationLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleNavigationPopup();
            }
        });
    }

    /**
     * For the user moment screen: the popup gets a personal page entry plus share, and the
     * caller's title views become the shared badge, shadow and arrow.
     */
    public void initUserMomentTitleView(View titleShadow, View titleRedPoint,
                                        View navigationArrow,
                                        View navigationLayout,
                                        View.OnClickListener personalPageListener,
                                        View.OnClickListener shareListener) {
        this.titleRedPoint = titleRedPoint;
        titleRedPoint.setVisibility(getRedPointVisibility());
        setupNavigationPopup(null, shareListener, personalPageListener, null,
                null, null);
        this.titleShadow = titleShadow;
        this.navigationArrow = navigationArrow;

        navigationLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleNavigationPopup();
            }
        });
    }

    /**
     * navigationShowing is set here and cleared here or by dismissNavigationPopup. The dismiss
     * listener only hides the arrow.
     */
    private void toggleNavigationPopup() {
        if (navigationShowing) {
            // dismiss() also fires the dismiss listener, which hides the arrow.
            navigationPopup.dismiss();
            navigationShowing = false;
        } else {
            navigationArrow.setVisibility(View.VISIBLE);
            // The x offset is measured from the right edge, because the popup is placed with
            // Gravity.RIGHT.
            int xOffset = getResources().
                    getDimensionPixelSize(R.dimen.title_navigation_x_offset);
            int yOffset;
            int[] location = {0, 0};
            // With the title bar visible, the popup's top sits at the shadow line's screen y.
            // Otherwise it goes just below the arrow; an arrow at y 120 with height 24 places it
            // at 144.
            if (titleParent.getVisibility() == View.VISIBLE) {
                titleShadow.getLocationOnScreen(location);
                yOffset = location[1];
            } else {
                navigationArrow.getLocationOnScreen(location);
                yOffset = location[1] + navigationArrow.getHeight();
            }
            navigationPopup.showAtLocation(contentLayout,
                    Gravity.TOP | Gravity.RIGHT, xOffset, yOffset);
            navigationShowing = true;
            // Recomputed on each open so the badge in the popup matches the current unread count.
            popupRedPoint.setVisibility(getRedPointVisibility());
        }
    }

    private int getRedPointVisibility() {
        int count = 0;
        // Adds EMChatManager's unread message count and the application's unread system message
        // count, only while logged in. A logged-out user or a total of zero gives INVISIBLE, which
        // keeps the badge's layout space.
        if (getYYApplication().isLogin()) {
            count += EMChatManager.getInstance().getUnreadMsgsCount();
            count += getYYApplication().unreadSystemMessageCount;
        }
        return count <= 0 ? View.INVISIBLE : View.VISIBLE;
    }

    private void setupNavigationPopup(final View.OnClickListener refreshListener,
                                      final View.OnClickListener shareListener,
                                      View.OnClickListener personalPageListener,
                                      View.OnClickListener deleteListener,
                                      final View.OnClickListener reportListener,
                                      final View.OnClickListener editListener) {
        // Set before the early return, so onResume's badge refresh is enabled even when an
        // existing popup is reused.
        navigationInitialized = true;
        // The popup is built once; listeners passed on later calls are not applied to it.
        if (navigationPopup != null) return;
        View popupView = getLayoutInflater().inflate(R.layout.popup_title_navigation, null);
        popupRedPoint = popupView.findViewById(R.id.message_red_point);

        View messageLayout = popupView.findViewById(R.id.message_layout);
        // A logged-in user goes straight to the message list. Otherwise login opens with request
        // 4369, and onActivityResult opens the list after a successful login.
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getYYApplication().isLogin()) {
                    openMessageList();
                } else {
                    Intent intent = new Intent(BaseViewActivity.this, LoginNewActivity.class);
                    startActivityForResult(intent, 4369);
                }
            }
        });

        View homeLayout = popupView.findViewById(R.id.home_layout);
        homeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishes this screen before asking the application to return to the main
                // activity.
                finish();
                getYYApplication().backToMainActivity(1);
            }
        });

        final View refreshLayout = popupView.findViewById(R.id.refresh_layout);
        // Refresh, share, edit and report are wrapped so the popup closes first; the caller's
        // listener then receives the entry layout as its view.
        if (refreshListener != null) {
            refreshLayout.setVisibility(View.VISIBLE);
            refreshLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissNavigationPopup();
                    refreshListener.onClick(refreshLayout);
                }
            });
        } else {
            refreshLayout.setVisibility(View.GONE);
        }

        final View shareLayout = popupView.findViewById(R.id.share_layout);
        if (shareListener != null) {
            shareLayout.setVisibility(View.VISIBLE);
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissNavigationPopup();
                    shareListener.onClick(shareLayout);
                }
            });
        } else {
            shareLayout.setVisibility(View.GONE);
        }

        final View editLayout = popupView.findViewById(R.id.edit_layout);
        if (editListener != null) {
            editLayout.setVisibility(View.VISIBLE);
            editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissNavigationPopup();
                    editListener.onClick(editLayout);
                }
            });
        } else {
            editLayout.setVisibility(View.GONE);
        }

        View personalPageLayout = popupView.findViewById(R.id.personal_page_layout);

        // The personal page and delete entries get the caller's listener directly, so this code
        // does not close the popup when they are tapped.
        if (personalPageListener != null) {
            personalPageLayout.setVisibility(View.VISIBLE);
            personalPageLayout.setOnClickListener(personalPageListener);
        } else {
            personalPageLayout.setVisibility(View.GONE);
        }

        int width = getResources().
                getDimensionPixelSize(R.dimen.title_navigation_width);
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        navigationPopup =
                new PopupWindow(popupView, width, height);
        // Setting a background drawable together with setOutsideTouchable lets a touch outside the
        // popup close it, which fires the arrow-hiding dismiss listener.
        navigationPopup.setBackgroundDrawable(new BitmapDrawable());
        navigationPopup.setOutsideTouchable(true);
        navigationPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                navigationArrow.setVisibility(View.INVISIBLE);
            }
        });

        View deleteLayout = popupView.findViewById(R.id.delete_layout);

        if (deleteListener != null) {
            deleteLayout.setVisibility(View.VISIBLE);
            deleteLayout.setOnClickListener(deleteListener);
        } else {
            deleteLayout.setVisibility(View.GONE);
        }

        final View reportLayout = popupView.findViewById(R.id.report_layout);

        if (reportListener != null) {
            reportLayout.setVisibility(View.VISIBLE);
            reportLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissNavigationPopup();
                    reportListener.onClick(reportLayout);
                }
            });
        } else {
            reportLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh popup with message, home, share and topics entries and replaces
     * navigationPopup and popupRedPoint without checking for an existing one. It does not show the
     * popup; toggleNavigationPopup does that with the arrow bound by an earlier title setup.
     */
    public void showTopicsNavigationPopup(final View.OnClickListener shareListener) {
        View popupView = getLayoutInflater().inflate(R.layout.popup_title_navigation, null);
        popupRedPoint = popupView.findViewById(R.id.message_red_point);

        View messageLayout = popupView.findViewById(R.id.message_layout);
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getYYApplication().isLogin()) {
                    openMessageList();
                } else {
                    Intent intent = new Intent(BaseViewActivity.this, LoginNewActivity.class);
                    startActivityForResult(intent, 4369);
                }
            }
        });

        View homeLayout = popupView.findViewById(R.id.home_layout);
        homeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                getYYApplication().backToMainActivity(1);
            }
        });


        final View shareLayout = popupView.findViewById(R.id.share_layout);
        if (shareListener != null) {
            shareLayout.setVisibility(View.VISIBLE);
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissNavigationPopup();
                    shareListener.onClick(shareLayout);
                }
            });
        } else {
            shareLayout.setVisibility(View.GONE);
        }
        View topicsLayout = popupView.findViewById(R.id.topics_layout);
        topicsLayout.setVisibility(View.VISIBLE);

        topicsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(BaseViewActivity.this, TopicsActivity.class));
            }
        });
        // Entries this popup does not use are hidden explicitly; the edit entry keeps the
        // visibility given in its layout.
        popupView.findViewById(R.id.refresh_layout).setVisibility(View.GONE);
        popupView.findViewById(R.id.personal_page_layout).setVisibility(View.GONE);
        popupView.findViewById(R.id.delete_layout).setVisibility(View.GONE);
        popupView.findViewById(R.id.report_layout).setVisibility(View.GONE);

        int width = getResources().
                getDimensionPixelSize(R.dimen.title_navigation_width);
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        navigationPopup =
                new PopupWindow(popupView, width, height);
        navigationPopup.setBackgroundDrawable(new BitmapDrawable());
        navigationPopup.setOutsideTouchable(true);
        navigationPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                navigationArrow.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void dismissNavigationPopup() {
        if (navigationPopup != null) {
            // isShowing guards against dismissing twice; navigationShowing is reset even if the
            // popup was already closed by an outside touch.
            if (navigationPopup.isShowing()) navigationPopup.dismiss();
            navigationShowing = false;
        }
    }

    private void openMessageList() {
        startActivity(new Intent(this, MessageListActivity.class));
    }

    public void showNoData() {
        showNoDataWithText(null);
    }

    /**
     * Hides loading and content and shows the empty view. The message changes only for non-empty
     * text, so a null or empty argument keeps whatever text was there before.
     */
    public void showNoDataWithText(String text) {
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(text)) {
            noDataText.setText(text);
        }
    }

    public void hideContent() {
        contentLayout.setVisibility(View.GONE);
    }

    protected void hideNetError() {
        netErrorLayout.setVisibility(View.GONE);
    }

    /**
     * Leaves the net error view and content touch as they are; hideNetError and hideLoading handle
     * those.
     */
    public void showContent() {
        loadingLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    protected void onRetry() {

    }

    protected View getTitleTextLayout() {
        return titleTextLayout;
    }

    protected void setTitleIconCompat(int id) {
        if (titleIcon != null) {
            titleIcon.setImageResource(id);
        }
    }

    /**
     * Attaches the inflated layout to contentLayout, so each call appends after earlier content.
     */
    public void inflateContent(int id) {
        getLayoutInflater().inflate(id, contentLayout, true);
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        // Pairs with showRefreshLoading and showTextLoading, which block content touches; hiding
        // the overlay without this would leave the content untouchable.
        enableContentTouch();
    }

    /**
     * Shows the spinner variant of the loading overlay and blocks content touches until
     * hideLoading.
     */
    public void showRefreshLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        refreshLoadingLayout.setVisibility(View.VISIBLE);
        textLoadingLayout.setVisibility(View.GONE);
        disableContentTouch();
    }

    public void showTextLoading(int resId) {
        loadingLayout.setVisibility(View.VISIBLE);
        refreshLoadingLayout.setVisibility(View.GONE);
        textLoadingLayout.setVisibility(View.VISIBLE);
        // resId is a string resource shown as the loading message.
        textLoadingText.setText(resId);
        disableContentTouch();
    }

    public boolean isLoadingShown() {
        // isShown is true only when the overlay and all its ancestors are visible and attached to
        // a window, not just when its own visibility is VISIBLE.
        return loadingLayout.isShown();
    }

    protected void enableContentTouch() {
        contentLayout.enableTouch();
    }

    protected void disableContentTouch() {
        contentLayout.disableTouch();
    }

    private void initViews() {
        // The root frame is taken as the parent of global_root rather than by an id of its own.
        rootLayout = (FrameLayout) findViewById(R.id.global_root).getParent();
        titleParent = findViewById(R.id.title_parent);
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        titleShadow = findViewById(R.id.title_line_shadow);
        contentLayout = (InterceptTouchLinearLayout) findViewById(R.id.content_layout);
        netErrorLayout = findViewById(R.id.net_error_layout);
        loadingLayout = findViewById(R.id.loading_layout);
        noDataLayout = findViewById(R.id.no_data_layout);
        noDataIcon = (ImageView) findViewById(R.id.no_data_icon);
        noDataText = (TextView) findViewById(R.id.no_data_text);
        refreshLoadingLayout = findViewById(R.id.refresh_loading_layout);
        refreshText = (TextView) findViewById(R.id.text_refresh_text);
        textLoadingLayout = findViewById(R.id.text_loading_layout);
        textLoadingText = (TextView) findViewById(R.id.text_loading_text);
        // onRetry is a no-op here; subclasses override it to react to a tap on the net
        // error view.
        netErrorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRetry();
            }
        });
    }

    /**
     * Defaults to true. Returning false skips the net error view at startup and lets the guide
     * overlay appear offline.
     */
    protected boolean isNetworkRequired() {
        return true;
    }

    /**
     * Skipped when there are no images, when preferences already recorded this page, or when the
     * page needs a network and there is none.
     */
    private void showGuideOverlay(final String pageName) {
        if (guideImages == null || guideImages.length == 0) {
            return;
        }
        if (getYYApplication().preferences.isPageGuide(pageName)) {
            return;
        }
        if (!DensityUtils.isNetworkAvailable(this) && isNetworkRequired()) {
            return;
        }
        // A full-size ImageView over the root frame. Each tap shows the next image; a tap on the
        // last removes the view and records the page. With three images, two taps move to index 2
        // and the third tap removes it.
        final ImageView guideView = new ImageView(this);
        guideView.setBackgroundResource(guideImages[guideIndex]);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideIndex == guideImages.length - 1) {
                    rootLayout.removeView(guideView);
                    getYYApplication().preferences.savePageGuide(pageName);
                } else {
                    guideIndex++;
                    guideView.setBackgroundResource(guideImages[guideIndex]);
                }
            }
        });
        rootLayout.addView(guideView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Default of null means no guide; subclasses return drawable ids in display order.
     */
    protected int[] getGuideImages() {
        return null;
    }

    //--------------跳转管理----------------
    //-------------用户主页-----------
    public void startUserDetailActivity(long userId) {
        // Every user-page launcher passes the id under the "user_id" extra key.
        Intent intent = new Intent(this, UserHomePageActivity.class);
        intent.putExtra("user_id", userId);
        startActivity(intent);
    }

    //-------------用户动态-----------
    public void startUserMomentActivity(long userId) {
        Intent intent = new Intent(this, UserMomentActivity.class);
        intent.putExtra("user_id", userId);
        startActivity(intent);
    }

    //-------------能力详情页--------------
    public void startUserSkillDetailActivity(long skillId, int skillType) {
        // A request code of 0 makes the overload below use startActivity instead of
        // startActivityForResult.
        startUserSkillDetailActivity(skillId, 0, skillType);
    }

    //-------------能力详情页--------------
    public void startUserSkillDetailActivity(long skillId, int requestCode, int skillType) {
        Intent intent;
        // Micro skills open MicroSkillDetailActivity and every other type opens
        // UserSkillDetailActivity; both get the same extras.
        if (skillType == Skill.TYPE_MICRO) {
            intent = new Intent(this, MicroSkillDetailActivity.class);
        } else {
            intent = new Intent(this, UserSkillDetailActivity.class);
        }
        intent.putExtra("skill_id", skillId);
        intent.putExtra("skill_type", skillType);
        // Only positive request codes return a result; zero or negative ones use a plain start.
        if (requestCode > 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    //---------------搜索页面-------------
    public void startSearchListActivity(String keyword, int searchType) {
        Intent intent = new Intent(this, SearchListActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("search_type", searchType);
        startActivity(intent);
    }

    public void startSearchListActivity(Category category, int skillType) {
        // Category overloads without a search type pass 1.
        startSearchListActivity(category, skillType, 1);
    }

    public void startSearchListActivity(Category[] category, int skillType) {
        startSearchListActivity(category, skillType, 1);
    }

    /**
     * The array and single-Category overloads put their value under the same "category" key, so
     * the receiver has to handle both forms.
     */
    public void startSearchListActivity(Category[] category, int skillType, int searchType) {
        Intent intent = new Intent(this, SearchListActivity.class);
        intent.putExtra("category", category);
        intent.putExtra("search_type", searchType);
        intent.putExtra("skill_type", skillType);
        startActivity(intent);
    }

    public void startSearchListActivity(Category category, int skillType, int searchType) {
        Intent intent = new Intent(this, SearchListActivity.class);
        intent.putExtra("category", category);
        intent.putExtra("search_type", searchType);
        intent.putExtra("skill_type", skillType);
        startActivity(intent);
    }

    //------------web view------------------------
    public void startWebViewActivity(String url, String shareImageUrl) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("web_share_image_url", shareImageUrl);
        startActivity(intent);
    }

    //--------------活动详情页----------------------------
    public void startMarketActivity(long id, String name, String imageUrl) {
        Intent intent = new Intent(this, MarketActivity.class);
        intent.putExtra("activity_id", id);
        intent.putExtra("activity_name", name);
        intent.putExtra("activity_image_url", imageUrl);
        startActivity(intent);
    }

    public void startChatActivity(long id) {
        // skillType defaults to 0.
        startChatActivity(id, 0);
    }

    public void startChatActivity(long userId, int skillType) {
        // The user id is turned into a decimal string to use as the RongIM private chat target.
        RongIM.getInstance().startPrivateChat(this, userId + "", "约能人");
    }

    /**
     * playVideo and playVideoWithTitle pass request 0 for a plain start; playVideoForResult passes
     * no title.
     */
    public void playVideo(String url) {
        playVideoForResult(url, 0);
    }

    public void playVideoWithTitle(String title, String url) {
        playVideoWithRequest(title, url, 0);
    }

    public void playVideoForResult(String url, int request) {
        playVideoWithRequest(null, url, request);
    }

    private void playVideoWithRequest(String title, String url, int requestCode) {
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        // The title extra is added only when non-empty, so the player gets no "video_title" key
        // otherwise.
        if (!StringUtils.isEmpty(title)) {
            intent.putExtra("video_title", title);
        }
        intent.putExtra("video_uri", url);
        // A positive request code also sets "is_edit_video", so a result-returning start turns
        // edit mode on.
        if (requestCode > 0) {
            intent.putExtra("is_edit_video", true);
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Wraps each Image's url in a ViewImage and opens the viewer without a delete button and
     * without a result.
     */
    public void startEditMultiImageActivity(List<Image> images, int index) {
        List<ViewImage> pics = new ArrayList<>();
        for (Image pic : images) {
            pics.add(new ViewImage(pic.url));
        }
        openMultiImageEditor(pics, index, false, 0);

    }

    public void openMultiImageEditor(List<ViewImage> images, int index,
                                     boolean showDeleteButton, int requestCode) {
        // A null or empty list starts nothing. The cast needs the runtime list to implement
        // Serializable; the ArrayList built by startEditMultiImageActivity does.
        if (images != null && !images.isEmpty()) {
            Intent intent = new Intent(this, EditMultiImageActivity.class);
            intent.putExtra("image_list", (Serializable) images);
            intent.putExtra("current_image_index", index);
            intent.putExtra("is_show_title_delete_button", showDeleteButton);
            if (requestCode > 0) {
                startActivityForResult(intent, requestCode);
            } else {
                startActivity(intent);
            }
        }
    }

    //----------------直播页面---------------------
    public void startLivePlayActivity(long skillId) {
        Intent intent = new Intent(this, LivePlayActivity.class);
        intent.putExtra("skill_id", skillId);
        startActivity(intent);
    }

    /**
     * Same extras as startLivePlayActivity but returns a result under the caller's request code.
     */
    public void startLivePlayActivityForResult(long skillId, int requestCode) {
        Intent intent = new Intent(this, LivePlayActivity.class);
        intent.putExtra("skill_id", skillId);
        startActivityForResult(intent, requestCode);
    }

    public void startLiveCameraActivity(Live live, String title, String playType, PermissionClickListener listener) {
        // Unpacks the Live model; mirroring is off, and playType becomes the stream extra passed
        // to the streaming screens.
        startLiveCameraActivity(live.skillId, live.segmentId, live.segmentPic, title, playType, live.isVideoLive(), false, listener);
    }

    /**
     * Left button ("continue live"): without a callback, streaming starts from the pending fields
     * (camera screen for video live, capture screen otherwise); with one, onPermissionsDenidClick
     * is called. Right button opens this app's settings page.
     */
    private void showCameraPermissionDialog(String info) {
        DialogHelper.showDoubleButtonDialog(this, info, getString(R.string.continue_live),
                getString(R.string.go_to_setting_permission), new DialogHelper.DoubleButtonListener() {
                    @Override
                    public void onLeftButtonClick() {
                        if (permissionCallback == null) {
                            if (pendingIsVideoLive) {
                                CameraStreamingActivity.startStreaming(BaseViewActivity.this, pendingSkillId, pendingSegmentId,
                                        pendingTitle, pendingPicUrl, pendingStreamExtra, pendingMirrorFlag);
                            } else {
                                CaptureStreamingActivity.startStreaming(BaseViewActivity.this, pendingSkillId, pendingSegmentId,
                                        pendingTitle, pendingPicUrl, pendingStreamExtra, pendingMirrorFlag);
                            }
                        } else {
                            permissionCallback.onPermissionsDenidClick();
                        }
                    }

                    @Override
                    public void onRightButtonClick() {
                        openAppSettings();
                    }
                });
    }

    /**
     * Needs both CAMERA and RECORD_AUDIO. If both are granted, the callback's
     * onPermissionsOpenedClick runs, or streaming starts directly when there is no callback.
     * Otherwise the missing ones are requested under code 102, or a dialog explains the situation.
     */
    public void startLiveCameraActivity(long skillId, long segmentId, String picUrl, String title,
                                               String playUrl, boolean isVideoLive, boolean isMirror, PermissionClickListener listener) {
        permissionCallback = listener;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            List<String> permissions = new ArrayList<>();
            // shouldShowRequestPermissionRationale is false before the first request and after the
            // user has chosen not to be asked again; in that case the permission is queued for
            // request. A true result means an earlier denial, so a dialog is shown instead.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                permissions.add(Manifest.permission.CAMERA);
            } else {
                showCameraPermissionDialog(getString(R.string.tips_no_camera_permission));
            }
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            } else {
                showCameraPermissionDialog(getString(R.string.tips_no_audio_permission));
            }
            // The arguments are stored only when a request is actually sent, because the code 102
            // result branch needs them after the system dialog returns.
            if (permissions.size() > 0) {
                pendingSkillId = skillId;
                pendingSegmentId = segmentId;
                pendingPicUrl = picUrl;
                pendingTitle = title;
                pendingStreamExtra = playUrl;
                pendingMirrorFlag = isMirror;
                pendingIsVideoLive = isVideoLive;
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 102);
            } else {
                showCameraPermissionDialog(getString(R.string.tips_no_camera_permission));
            }
        } else {
            if (listener != null) {
                listener.onPermissionsOpenedClick();
            } else {
                // isVideoLive chooses CameraStreamingActivity; otherwise CaptureStreamingActivity
                // gets the same arguments.
                if (isVideoLive) {
                    CameraStreamingActivity.startStreaming(this, skillId, segmentId, title, picUrl, playUrl, isMirror);
                } else {
                    CaptureStreamingActivity.startStreaming(this, skillId, segmentId, title, picUrl, playUrl, isMirror);
                }
            }
        }
    }

    public void startCaptureActivity() {
        // Asks for CAMERA under code 101, whose result opens CaptureActivity. After an earlier
        // denial a toast is shown instead of a request.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 101);
            } else {
                ToastHelper.showToast(R.string.no_camera_permission);
            }
        } else {
            startActivity(new Intent(this, CaptureActivity.class));
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dispatches by request code: 101 scanner, 106 phone dialer, 102 live streaming, 111 QR
        // save, and 110, where only a denial toast is shown.
        switch (requestCode) {
            case 101: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(this, CaptureActivity.class));
                } else {
                    ToastHelper.showToast(getString(R.string.no_camera_permission));
                }
            }
            break;
            case 106: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // ACTION_DIAL opens the dialer with the service number from resources filled
                    // in; the user still places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.settings_service_real_phone)));
                    startActivity(intent);
                } else {
                    ToastHelper.showToast(R.string.no_call_phone_permission);
                }
            }
            break;
            case 102: {
                // Collects every denied permission; results and permission names are paired by
                // index. If none were denied, the stored live arguments or the callback take over
                // and the method returns.
                if (grantResults.length > 0) {
                    List<String> permisiondNeedToOpenAppSetting = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {
                        int result = grantResults[i];
                        String permission = permissions[i];
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            permisiondNeedToOpenAppSetting.add(permission);
                        }
                    }
                    if (permisiondNeedToOpenAppSetting.isEmpty()) {
                        if(permissionCallback == null) {
                            if (pendingIsVideoLive) {
                                CameraStreamingActivity.startStreaming(this, pendingSkillId, pendingSegmentId, pendingTitle, pendingPicUrl, pendingStreamExtra, pendingMirrorFlag);
                            } else {
                                CaptureStreamingActivity.startStreaming(this, pendingSkillId, pendingSegmentId, pendingTitle, pendingPicUrl, pendingStreamExtra, pendingMirrorFlag);
                            }
                        }else{
                            permissionCallback.onPermissionsOpenedClick();
                        }
                        return;
                    }
                    // The dialog names the camera when it was denied, and the microphone only when
                    // audio alone was denied.
                    if (permisiondNeedToOpenAppSetting.contains(Manifest.permission.RECORD_AUDIO)
                            || permisiondNeedToOpenAppSetting.contains(Manifest.permission.CAMERA)) {
                        boolean cameraDenied = permisiondNeedToOpenAppSetting.contains(Manifest.permission.CAMERA);
                        showCameraPermissionDialog(cameraDenied ? getString(R.string.tips_no_camera_permission) : getString(R.string.tips_no_audio_permission));
                    }
                }
            }
            break;
            case 111: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the bitmap and file name saveQRImage stored before asking, because the
                    // result carries neither.
                    QrImageUtils.saveQRImage(pendingQrBitmap, pendingQrFileName);
                } else {
                    ToastHelper.showToast(R.string.no_read_external_storage);
                }
            }
            break;
            case 110:
                // An empty result array counts as a denial, for example when the request was
                // interrupted.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastHelper.showToast(R.string.no_record_audio_permission);
                }
                break;
            default:
                break;
        }
    }

    private void openAppSettings() {
        // FLAG_ACTIVITY_NEW_TASK is added to the settings intent. On GINGERBREAD and later, the
        // application details action with a package URI is used; on FROYO and earlier, the
        // InstalledAppDetails component with the package name extra is used.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
    }

    //---------------邀请卡分享页面----------------
    public void startInvitationCardActivity(long skillId, int skillType) {
        // The skill id and type go to the invitation card screen with the same extra keys used by
        // the skill detail launchers.
        Intent intent = new Intent(this, InviteCardActivity.class);
        intent.putExtra("skill_id", skillId);
        intent.putExtra("skill_type", skillType);
        startActivity(intent);
    }

    //----------二维码保存---------------------
    public void saveQRImage(Bitmap bitmap, String file) {
        // The arguments are stored before the permission check so the grant branch for request 111
        // can save the image. With permission already granted, the save runs at once. After an
        // earlier denial, only a toast is shown.
        pendingQrBitmap = bitmap;
        pendingQrFileName = file;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 111);
            } else {
                ToastHelper.showToast(R.string.no_read_external_storage);
            }
        } else {
            QrImageUtils.saveQRImage(bitmap, file);
        }
    }

    public void startRecommendDetailActivity(Channel channel) {
        Intent intent = new Intent(this, RecommendDetailActivity.class);
        // The Channel is passed under the "skill" extra key.
        intent.putExtra("skill", channel);
        startActivity(intent);
    }


    /**
     * Callbacks used by showPublishMicroSkillTitle. Each gets the tapped tab's RadioButton and
     * both tab buttons, so the implementer decides how selection changes; after the initial video
     * selection this class does not change it.
     */
    public interface MicroSkillTabListener {
        void onMicroVideoClick(RadioButton button, Button videoButton, Button voiceButton);

        void onMicroAudioClick(RadioButton button, Button videoButton, Button voiceButton);
    }
}
