/*
 * Shows a read-only preview of a live course screen built from the LiveInfo passed in the
 * arguments, with the current user shown as the host. onViewCreated runs a fixed series of setup
 * steps. Most interactive elements route to onClick or to listeners that only toast that they are
 * disabled in preview. The description loads as HTML into a WebView; after the page finishes, a
 * delayed task measures it and decides whether to clip it and show an expand icon. That task and
 * the icon's click handler share descWebView, descMoreIcon, collapsedHeight and descCollapsed to
 * switch between clipped and full height. The schedule row builds its list of sessions from the
 * section times on first tap and keeps it.
 */
package com.nordavel.yuenr.account.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.live.model.LiveInfo;
import com.nordavel.yuenr.live.model.PlayBack;
import com.nordavel.yuenr.view.TitleTabStrip;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogHelper;
import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.StringUtils;
import unnamed.TimeUtils;
import unnamed.ToastHelper;
import unnamed.ViewHelper;
import unnamed.HttpLogger;
import unnamed.LiveConstants;
import unnamed.SelectDialogHelper;

/**
 * 课堂预览
 */
public class LiveFragment extends Fragment implements View.OnClickListener {
    /**
     * Read in onCreate from the arguments, and every setup step reads it, so the fragment is meant
     * to be created through newInstance.
     */
    private LiveInfo liveInfo;

    /**
     * Filled on the first tap of the schedule row, then reused for later taps.
     */
    private List<PlayBack> playBacks = new ArrayList<>();
    private WebView descWebView;
    private ImageView descMoreIcon;
    private boolean descCollapsed;
    /**
     * 折叠状态时，技能描述的显示高度
     */
    private int collapsedHeight = (int) (62.0 * YYApplication.getInstance().screenShortSide / 128.0);
    /**
     * 技能描述展开时的总高度
     */
    private int contentHeight;

    /**
     * Stores the course under "live_info", the same key onCreate reads, so LiveInfo must be
     * Serializable.
     */
    public static LiveFragment newInstance(LiveInfo live) {
        LiveFragment fragment = new LiveFragment();
        Bundle args = new Bundle();
        args.putSerializable("live_info", live);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            liveInfo = (LiveInfo) getArguments().getSerializable("live_info");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_preview_live, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initDescription assigns descMoreIcon and descWebView before any click or page callback
        // can read them.
        initCover(view);
        initTabs(view);
        initSkillInfo(view);
        hideOptionalViews(view);
        initDescription(view);
        initUserInfo(view);
        initActions(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.iv_desc_more:
                // descCollapsed is true while the description is clipped, so true here means "grow
                // to full height". isShown() ignores the icon
                // whenever it was left invisible.
                if (descMoreIcon.isShown() && descCollapsed) {// 已折叠，需展开
                    descMoreIcon.setImageResource(R.drawable.icon_channel_up);
                    descCollapsed = false;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) descWebView
                            .getLayoutParams();
                    // WRAP_CONTENT lets the WebView grow to its full content height.
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    descWebView.setLayoutParams(layoutParams);
                } else if (descMoreIcon.isShown() && !descCollapsed) {// 已展开，需折叠
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) descWebView
                            .getLayoutParams();
                    // Shrinks back to the clipped height. On a screen with a 1080 px short side
                    // that is 62 × 1080 / 128 = 523 px after truncation.
                    layoutParams.height = collapsedHeight;
                    descWebView.setLayoutParams(layoutParams);
                    descMoreIcon.setImageResource(R.drawable.icon_channel_down);
                    descCollapsed = true;
                }
                break;
            case R.id.iv_preview_recommend:
                SelectDialogHelper.showRelatedSkillDialog(getActivity(), liveInfo.bindingSkills, true);
                break;
            default:
                // Covers more, chat, collect, hotline and the upload overlay, which all share this
                // listener and only show a toast in preview.
                ToastHelper.showToast(R.string.disabled_in_preview);
                break;
        }
    }

    private void initCover(View view) {
        ImageView cover = (ImageView) view.findViewById(R.id.cover_image);
        if (StringUtils.isHttpUrl(liveInfo.picUrl)) {
            ImageLoaderHelper.getInstance().displayImage(cover, liveInfo.picUrl, R.drawable.default_logo_large);
        } else {
            ImageLoaderHelper.getInstance().displayImage(cover, "file://" + liveInfo.picUrl, R.drawable.default_logo_large);
        }

        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.more).setOnClickListener(this);
    }

    private void initTabs(View view) {
        TitleTabStrip titleTabStrip = (TitleTabStrip) view.findViewById(R.id.tts_live_tab);
        titleTabStrip.setOnClickTabListener(new TitleTabStrip.OnClickTabListener() {
            @Override
            public boolean onClickTab(int position, String title) {
                // Tab switching only shows the disabled toast here.
                ToastHelper.showToast(R.string.disabled_in_preview);
                return false;
            }
        });
    }

    private void initSkillInfo(View view) {
        TextView liveName = (TextView) view.findViewById(R.id.skill_name);
        TextView skillType = (TextView) view.findViewById(R.id.iv_av);
        TextView secretLabel = (TextView) view.findViewById(R.id.tv_private_label);
        secretLabel.setVisibility(liveInfo.isPrivate ? View.VISIBLE : View.GONE);
        // The title gets the private or public prefix from LiveConstants, matching the visibility
        // of the private label above.
        liveName.setText((liveInfo.isPrivate ? LiveConstants.PRIVATE_TITLE_PREFIX : LiveConstants.PUBLIC_TITLE_PREFIX) + liveInfo.title);
        // An lvbType of 2 selects live_auto; any other value shows live_video.
        skillType.setText(liveInfo.lvbType == 2 ? getString(R.string.live_auto) : getString(R.string.live_video));

        TextView tvOrderNum = (TextView) view.findViewById(R.id.order_number);
        // The learner count is fixed at 0 in preview, and the span colours only the first
        // character of the formatted text orange.
        String orderNum = getString(R.string.live_learn_num, 0);
        SpannableStringBuilder orderNumBuilder = new SpannableStringBuilder(orderNum);
        orderNumBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvOrderNum.setText(orderNumBuilder);
    }

    /**
     * Hides the view_line view and the comment section, which have no content in a preview.
     */
    private void hideOptionalViews(View view) {
        View boughtLabel = view.findViewById(R.id.view_line);
        boughtLabel.setVisibility(View.GONE);

        View commentLayout = view.findViewById(R.id.comment_layout);
        commentLayout.setVisibility(View.GONE);
    }

    private void initDescription(View view) {
        TextView tvServicePhone = (TextView) view.findViewById(R.id.tv_service_phone);

        // Only the phone text is wrapped in the colour tag; the label at 520 goes in front of it
        // uncoloured.
        String phone = "<font color=\"#e95735\">" + getString(R.string.customer_service_phone);
        String callPhoneStr = getString(R.string.detail_service_phone);
        String callPhone = callPhoneStr + phone;
        tvServicePhone.setText(Html.fromHtml(callPhone));
        descMoreIcon = (ImageView) view.findViewById(R.id.iv_desc_more);
        descMoreIcon.setOnClickListener(this);
        descWebView = (WebView) view.findViewById(R.id.wv_desc);

        LinearLayout tvStartLayout = (LinearLayout) view.findViewById(R.id.start_time_layout);
        TextView tvStartTime = (TextView) view.findViewById(R.id.start_time);
        TextView tvStartNum = (TextView) view.findViewById(R.id.tv_start_num);
        tvStartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no section times, tapping the schedule row does nothing.
                if (!ListUtils.isNullOrEmpty(liveInfo.sectionTimes)) {
                    // Built only once: three section times give PlayBacks numbered 1, 2 and 3,
                    // each starting at its own time, and later taps reuse them.
                    if (ListUtils.isNullOrEmpty(playBacks)) {
                        int i = 1;
                        for (String playTime : liveInfo.sectionTimes) {
                            PlayBack playBack = new PlayBack();
                            playBack.start = playTime;
                            playBack.num = i++;
                            playBacks.add(playBack);
                        }
                    }
                    DialogHelper.showLiveSeriesDialog(getActivity(), playBacks);
                }
            }
        });
        if (!ListUtils.isNullOrEmpty(liveInfo.sectionTimes)) {// 定时上课
            tvStartNum.setVisibility(View.VISIBLE);
            // Shows the first session's formatted time and the number of sessions, which is the
            // size of sectionTimes.
            tvStartTime.setText(getString(R.string.live_start_first_time,
                    TimeUtils.getLiveDetailTime(liveInfo.sectionTimes.get(0))));
            tvStartNum.setText(getString(R.string.live_total_series_num, liveInfo.sectionTimes.size()));
            tvStartLayout.setVisibility(View.VISIBLE);
        } else {// 随时学习
            // Without a schedule, the current time is shown and the series count is 1.
            tvStartTime.setText(TimeUtils.getNow());
            tvStartNum.setText(getString(R.string.live_total_series_num, 1));
            tvStartLayout.setVisibility(View.VISIBLE);
        }

        TextView tvUseLimit = (TextView) view.findViewById(R.id.tv_use_limit);

        // webView数据
        if (!StringUtils.isEmpty(StringUtils.deleteHTMLTagExceptImgAndVideo(liveInfo.content))) {
            descWebView.setVerticalScrollBarEnabled(false);
            descWebView.setHorizontalScrollBarEnabled(false);
            descWebView.getSettings().setJavaScriptEnabled(false);
            // The raw content is wrapped by addHtmlStyle before loading as UTF-8 HTML.
            descWebView.loadDataWithBaseURL("", StringUtils.addHtmlStyle(liveInfo.content), "text/html", "utf-8", null);
            descWebView.setVisibility(View.VISIBLE);
            descWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // onPageFinished runs on the main thread, so this Handler posts the measuring
                    // task back to the main looper.
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {// 延迟500毫秒获取到正确的高度
                        @Override
                        public void run() {
                            // Guards against the field being cleared before the delayed task runs.
                            if (descWebView != null) {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) descWebView
                                        .getLayoutParams();
                                int height = descWebView.getContentHeight();
                                // Content taller than the collapsed height is clipped and shows
                                // the expand icon.
                                if (height > collapsedHeight) {
                                    descMoreIcon.setVisibility(View.VISIBLE);
                                    // With a 523 px clipped height and content 800 high, the view
                                    // is cut to 523, the icon shows, descCollapsed is true and
                                    // contentHeight keeps 800.
                                    layoutParams.height = collapsedHeight;
                                    descCollapsed = true;
                                    contentHeight = height;
                                } else {
                                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                    // INVISIBLE rather than GONE keeps the icon's layout space;
                                    // onClick then ignores taps on it.
                                    descMoreIcon.setVisibility(View.INVISIBLE);
                                    descCollapsed = false;
                                }
                                descWebView.setLayoutParams(layoutParams);
                                HttpLogger.i("webview.height=" + height);
                            }
                        }
                    }, 500);
                }
            });
        } else {
            // With no description the icon keeps its layout state, and descCollapsed stays false.
            descWebView.setVisibility(View.GONE);
        }

        // A useLimit of 6 gives "6" followed by the month-validity text; zero or less gives
        // deadline_forever.
        String validity = liveInfo.useLimit > 0 ? String.valueOf(liveInfo.useLimit) + getString(R.string.month_period_validity) : getString(R.string.deadline_forever);
        SpannableString spannableString = new SpannableString(getString(R.string.live_playback_uselimit, validity));
        // Characters from offset 8 to the end are coloured orange.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 8, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvUseLimit.setText(spannableString);
    }

    private void initUserInfo(View view) {
        // The preview shows the current user's profile in the host area.
        User u = YYApplication.getInstance().currentUser;
        View userItem = view.findViewById(R.id.user_item);
        ViewHelper.showUserInfoView(getContext(), u, userItem);

        // The follow button is hidden, leaving the host profile display-only.
        userItem.findViewById(R.id.follow_text).setVisibility(View.GONE);
    }

    private void initActions(View view) {
        // The chat entry is made visible and clickable only when allowContact equals 1; otherwise
        // it keeps its layout default.
        if (YYApplication.getInstance().currentUser.allowContact == 1) {
            View chatLayout = view.findViewById(R.id.chat_layout);
            chatLayout.setVisibility(View.VISIBLE);
            chatLayout.setOnClickListener(this);
        }

        view.findViewById(R.id.collect_layout).setOnClickListener(this);
        view.findViewById(R.id.hotline_layout).setOnClickListener(this);
        View uploadingTipsTv = view.findViewById(R.id.overlay_cover_start);
        // The overlay is shown and wired to onClick, where it falls through to the disabled toast.
        uploadingTipsTv.setVisibility(View.VISIBLE);
        uploadingTipsTv.setOnClickListener(this);
        // Hides the related-skill button.
        view.findViewById(R.id.iv_preview_recommend).setVisibility(View.GONE);
    }
}
