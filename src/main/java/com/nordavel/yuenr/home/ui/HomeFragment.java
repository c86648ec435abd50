/*
 * Builds and drives the home tab of the main screen: a banner gallery, a rotating channel strip,
 * an auto-scrolling headline ticker and a four-column grid of skill entries. On start it fetches
 * the home data and the channel list when the network is up; otherwise it rebuilds the screen from
 * the last raw JSON saved in two local caches. Responses reach the onDataReceived,
 * onErrorResponse, onRawResponse and onRequestFinished callbacks, keyed by URL. onRawResponse
 * refreshes the caches, and onErrorResponse falls back to them. The channel strip advances on a
 * self-rescheduling 3-second handler message that must be cancelled before it is re-posted and
 * when the view is destroyed.
 */
package com.nordavel.yuenr.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.nordavel.lib.view.pulltorefresh.PullToRefreshScrollView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.home.model.Banner;
import com.nordavel.yuenr.home.model.Channel;
import com.nordavel.yuenr.home.model.ChannelList;
import com.nordavel.yuenr.home.model.Guess;
import com.nordavel.yuenr.home.model.Headline;
import com.nordavel.yuenr.home.model.HomeCache;
import com.nordavel.yuenr.home.model.HomeData;
import com.nordavel.yuenr.home.model.Info;
import com.nordavel.yuenr.live.ui.LivePlayActivity;
import com.nordavel.yuenr.message.model.LatestSystemMessage;
import com.nordavel.yuenr.message.ui.MessageListActivity;
import com.nordavel.yuenr.ui.base.BaseViewActivity;
import com.nordavel.yuenr.user.ui.MicroSkillDetailActivity;
import com.nordavel.yuenr.user.ui.UserSkillDetailActivity;
import com.nordavel.yuenr.view.AutoScrollHeadlineViewSwitcher;
import com.nordavel.yuenr.view.GalleryFlow;
import com.nordavel.yuenr.view.IndicatorView;
import com.nordavel.yuenr.view.ManualTextViewSwitcher;
import com.nordavel.yuenr.view.ManualViewSwitcher;
import com.nordavel.yuenr.view.NoScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.PullDownRefreshListener;
import unnamed.LiveListCallback;
import unnamed.ChannelApi;
import unnamed.ChannelUrls;
import unnamed.HomeApi;
import unnamed.HomeCacheDao;
import unnamed.ConfigDao;
import unnamed.BannerAdapter;
import unnamed.HomeSkillAdapter2;
import unnamed.HomeChannelCache;
import unnamed.AnalyticsHelper;
import unnamed.UnreadMessageHelper;
import unnamed.HttpUtils;
import unnamed.ChannelSwitcherListener;
import unnamed.StringUtils;
import unnamed.HttpLogger;
import unnamed.ListUtils;
import unnamed.DensityUtils;

/**
 * Acts as the listener for every widget it owns (pull-to-refresh, banner gallery, channel
 * switchers, skill grid and plain clicks), so all UI events come back through the methods below.
 */
public class HomeFragment extends MainTabFragment implements PullDownRefreshListener, LiveListCallback,
        HomeSkillAdapter2.OnHomeSkillClickListener, View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener, ChannelSwitcherListener, ManualViewSwitcher.AnimationEndListener
{
    private LinearLayout refreshLayout;

    private GalleryFlow bannerGallery;
    private IndicatorView bannerIndicator;
    /**
     * Backing list for bannerAdapter, which is built with it; setBannerData refills it in place
     * and then notifies the adapter.
     */
    private List<Banner> banners = new ArrayList<Banner>();
    private BannerAdapter bannerAdapter;

    private ImageView channelChangeIcon;
    private ManualViewSwitcher channelSwitcher;
    private ManualTextViewSwitcher channelTextSwitcher;
    private ImageView allCategoryIcon;

    private AutoScrollHeadlineViewSwitcher headlineSwitcher;

    private NoScrollRecyclerView skillRecyclerView;
    private HomeSkillAdapter2 skillAdapter;

    /**
     * Set only from a network response; the offline and error paths parse into local variables and
     * leave this field untouched.
     */
    private HomeData homeData;

    private PullToRefreshScrollView refreshScrollView;
    // 是否正在刷新
    private boolean refreshing;

    /**
     * Index of the last selected banner, already reduced modulo the banner count at the time it
     * was selected.
     */
    private int currentPosition;

    /**
     * True from a manual channel change until the switcher reports its animation end; it blocks
     * overlapping changes.
     */
    private boolean animating;

    public HomeFragment()
    {
        this.pageType = 104;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        titles.add("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The fragment layout is inflated into the tab content container supplied by the parent
        // class, and the parent's view is what this method returns.
        View contentView = inflater.inflate(R.layout.fragment_home, tabContentLayout, true);
        bindViews(contentView);

        // Views must be bound before loading, because the offline branch fills them synchronously.
        loadHomeData();

        return view;
    }

    private void bindViews(View view)
    {
        refreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.sv);
        refreshScrollView.setOnPullDownToRefreshListener(this);

        bannerGallery = (GalleryFlow) view.findViewById(R.id.viewflow);
        bannerIndicator = (IndicatorView) view.findViewById(R.id.indicator);

        // The adapter is created once here. Later banner updates change only its list.
        bannerAdapter = new BannerAdapter(getContext(), banners);
        bannerGallery.setAdapter(bannerAdapter);

        bannerGallery.setOnItemClickListener(this);
        bannerGallery.setOnItemSelectedListener(this);

        // One third of the screen's short side after an 80dp allowance. For example, a short side
        // of 1080px with 80dp = 240px gives (1080 - 240) / 3 = 280px for the channel switcher
        // height.
        int imageHeight = (YYApplication.getInstance().screenShortSide - DensityUtils.dp2px(getActivity(),
                80.0F)) / 3;

        channelSwitcher = (ManualViewSwitcher) view.findViewById(R.id.vs_channel);
        channelTextSwitcher = (ManualTextViewSwitcher) view.findViewById(R.id.vs_channel_tv);
        // Registers for animation-end callbacks so onAnimationEndListener can clear the animating
        // flag.
        channelSwitcher.setAnimationListener(this);
        channelSwitcher.setImageOnClickListener(this);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) channelSwitcher.getLayoutParams();
        params.height = imageHeight;
        channelSwitcher.setLayoutParams(params);
        channelChangeIcon = (ImageView) view.findViewById(R.id.iv_channer_change);
        channelTextSwitcher.setImageOnClickListener(this);

        allCategoryIcon = (ImageView) view.findViewById(R.id.iv_all_category);
        allCategoryIcon.setOnClickListener(this);

        headlineSwitcher = (AutoScrollHeadlineViewSwitcher) view.findViewById(R.id.tv_publish_skill_msg);
        headlineSwitcher.setOnClickListener(this);

        refreshLayout = (LinearLayout) view.findViewById(R.id.ll_refresh);
        refreshLayout.setOnClickListener(this);

        view.findViewById(R.id.ll_learnlist).setOnClickListener(this);
        view.findViewById(R.id.ll_publish).setOnClickListener(this);

        // 技能
        skillRecyclerView = (NoScrollRecyclerView) view.findViewById(R.id.recyclerView);
        // Four equal vertical columns. Title rows and item rows both go through HomeSkillAdapter2,
        // which receives the title positions from setSkillList.
        GridLayoutManager skillLayoutManager = new GridLayoutManager(skillRecyclerView.getContext(), 4,
                LinearLayoutManager.VERTICAL, false);
        skillRecyclerView.setLayoutManager(skillLayoutManager);
        skillAdapter = new HomeSkillAdapter2(getActivity());
        skillRecyclerView.setAdapter(skillAdapter);
        // The grid sits inside the pull-to-refresh scroll view, so nested scrolling is turned off
        // and the outer view does all the scrolling.
        skillRecyclerView.setNestedScrollingEnabled(false);
        skillRecyclerView.setFocusable(false);
        skillAdapter.setOnHomeSkillClickListener(HomeFragment.this);

    }

    /**
     * On startup, a live network means requesting both feeds; the caches are read only when the
     * network is down.
     */
    private void loadHomeData()
    {
        if (DensityUtils.isNetworkAvailable(YYApplication.getInstance()))
        {
            requestHomeData(true);
        }
        else
        {
            // Empty or missing cached data leaves the home sections as they are; the channel cache
            // is still tried independently.
            HomeCacheDao dao = new HomeCacheDao(getActivity());
            HomeCache cache = dao.get();
            if (cache != null && !StringUtils.isEmpty(cache.data))
            {
                HomeData homeData = JSON.parseObject(cache.data, HomeData.class);
                setBannerData(homeData.bannerList);
                setRecommendSkillData(homeData.headlines);
                setSkillList(homeData.guess);
                showContent();
            }
            ConfigDao configDao = new ConfigDao(getActivity());
            HomeChannelCache channelCache = configDao.get();
            if (channelCache != null && !StringUtils.isEmpty(channelCache.data))
            {
                ChannelList list = JSON.parseObject(channelCache.data, ChannelList.class);
                channelSwitcher.setHeadlineData(list.resultList);
                channelTextSwitcher.setHeadlineData(list.resultList);
                // Any pending rotation message is dropped before a new one is posted, so only one
                // 3-second chain runs at a time; two chains would rotate the strip twice as fast.
                if (rotateHandler.hasMessages(1))
                {
                    rotateHandler.removeMessages(1);
                }
                rotateHandler.sendMessageDelayed(rotateHandler.obtainMessage(1), 3000);
                showContent();
            }
        }
    }

    /**
     * Always issues the two requests together, home data first, then channels (offset 0, 40 items,
     * type 0), passing the same async flag to both. Startup passes true and refreshes pass false.
     */
    protected void requestHomeData(boolean async)
    {
        execute(HomeApi.getHome(), async);
        execute(ChannelApi.getDefaultChannelList(0, 40, 0), async);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stops the rotation loop; otherwise handleMessage keeps re-posting itself and touching the
     * switchers after their views are gone.
     */
    @Override
    public void onDestroyView()
    {
        rotateHandler.removeMessages(1);
        super.onDestroyView();
    }

    @Override
    protected void onLoginSuccess(int from)
    {
        // These are the codes this fragment's screens pass when they ask for a login. For example,
        // checkLoginThen(101) in onClick opens the learn list after a successful login.
        switch (from)
        {
            case 1001:
                Intent i = new Intent(getActivity(), MessageListActivity.class);
                startActivity(i);
                break;
            case 101:
                Intent intent = new Intent(getActivity(), UserLearnActivity.class);
                startActivity(intent);
            default:
                break;
        }
    }

    /**
     * Unlike onPullDownToRefresh, this path neither checks nor sets the refreshing flag.
     */
    @Override
    public void onRefresh()
    {
        HttpLogger.i("onRefresh");
        if (DensityUtils.isNetworkAvailable(getActivity()))
        {
            requestHomeData(false);
        }
    }

    @Override
    public void onLoadMore()
    {
        HttpLogger.i("onLoadMore");
    }

    /**
     * Routes each parsed response by exact URL match. The home URL fills the banner, headline and
     * skill sections, and the channel URL restarts the strip rotation.
     */
    @Override
    protected void onDataReceived(String url, Object data)
    {
        super.onDataReceived(url, data);
        if (url.equals("http://api.app.example/app/homeNew/getHomeDefine"))
        {
            homeData = (HomeData) data;
            // 广告栏、推荐能人、技能列表
            setBannerData(homeData.bannerList);
            setRecommendSkillData(homeData.headlines);
            setSkillList(homeData.guess);
        }
        else if (url.equals("http://api.liveapp.example/app/notification/getNotificationsSnapshot"))
        {
            // An empty string form of the payload means there is no snapshot, and the unread count
            // is left unchanged.
            if (StringUtils.isEmpty(data.toString()))
            {
                return;
            }
            LatestSystemMessage systemMsg = (LatestSystemMessage) data;
            // The unread count is written to the application object and to preferences, then the
            // shared helper updates the badge display.
            YYApplication.getInstance().unreadSystemMessageCount = systemMsg.unreadNumber;

            YYApplication.getInstance().preferences.setKeyUnreadMsgNumber(YYApplication.getInstance().unreadSystemMessageCount);

            UnreadMessageHelper.setUnreadMsgNumber();
        }
        else if (url.equals(ChannelUrls.channelListUrl))
        {
            // An empty or null result list keeps the strip's current channels and its running
            // rotation.
            ChannelList list = (ChannelList) data;
            if (!ListUtils.isNullOrEmpty(list.resultList))
            {
                channelSwitcher.setHeadlineData(list.resultList);
                channelTextSwitcher.setHeadlineData(list.resultList);
                if (rotateHandler.hasMessages(1))
                {
                    rotateHandler.removeMessages(1);
                }
                rotateHandler.sendMessageDelayed(rotateHandler.obtainMessage(1), 3000);
            }
        }
    }

    @Override
    protected void onErrorResponse(String url, String errorCode, String message)
    {
        super.onErrorResponse(url, errorCode, message);
        // On a failed home request, whatever was last cached by onRawResponse is shown instead, so
        // a failure never clears the visible content.
        if (url.equals("http://api.app.example/app/homeNew/getHomeDefine"))
        {
            HomeCacheDao dao = new HomeCacheDao(getActivity());
            HomeCache cache = dao.get();
            if (cache != null && !StringUtils.isEmpty(cache.data))
            {
                HomeData homeData = JSON.parseObject(cache.data, HomeData.class);
                setBannerData(homeData.bannerList);
                setRecommendSkillData(homeData.headlines);
                setSkillList(homeData.guess);
                
                showContent();
            }
        }
        else if (url.equals(ChannelUrls.channelListUrl))
        {
            // Same cache fallback for the channel strip, again restarting the single rotation
            // chain.
            ConfigDao dao = new ConfigDao(getActivity());
            HomeChannelCache cache = dao.get();
            if (cache != null && !StringUtils.isEmpty(cache.data))
            {
                ChannelList list = JSON.parseObject(cache.data, ChannelList.class);
                channelSwitcher.setHeadlineData(list.resultList);
                channelTextSwitcher.setHeadlineData(list.resultList);
                if (rotateHandler.hasMessages(1))
                {
                    rotateHandler.removeMessages(1);
                }
                rotateHandler.sendMessageDelayed(rotateHandler.obtainMessage(1), 3000);
            }
        }
    }

    @Override
    protected void onRequestFinished(String url)
    {
        super.onRequestFinished(url);
        // The refresh spinner completes only when the home request finishes, not when the channel
        // request does.
        if (url.equals("http://api.app.example/app/homeNew/getHomeDefine"))
        {
            refreshScrollView.onRefreshComplete();
        }

        // Cleared after any finished request, including the channel list, so a new pull may start
        // before both requests of the previous one are done.
        refreshing = false;
    }

    @Override
    protected void onRawResponse(String url, String rawResponse)
    {
        // Saves the raw JSON text, not the parsed object; the offline and error paths parse it
        // back with fastjson into HomeData or ChannelList.
        if (url.equals("http://api.app.example/app/homeNew/getHomeDefine"))
        {
            if (!StringUtils.isEmpty(rawResponse))
            {
                HomeCacheDao dao = new HomeCacheDao(getActivity());
                HomeCache cache = new HomeCache(rawResponse);
                dao.save(cache);
            }
        }
        else if (url.equals(ChannelUrls.channelListUrl))
        {
            if (!StringUtils.isEmpty(rawResponse))
            {
                ConfigDao dao = new ConfigDao(getActivity());
                HomeChannelCache cache = new HomeChannelCache(rawResponse);
                dao.save(cache);
            }
        }
    }

    @Override
    public void onPullDownToRefresh()
    {
        // With no network the pull ends immediately, so the spinner does not stay open waiting for
        // a request that was never sent.
        if (!DensityUtils.isNetworkAvailable(getActivity()))
        {
            refreshScrollView.onRefreshComplete();
            refreshing = false;
            return;
        }

        // Ignores pulls while a refresh is already in flight, so requests are not sent twice.
        if (refreshing)
        {
            return;
        }
        refreshing = true;
        requestHomeData(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Records the banner click for analytics before navigating, then reports the ad id to the
        // server with a separate post.
        AnalyticsHelper.clickBanner(getContext(), position);

        Banner item = bannerAdapter.getItem(position);

        BaseViewActivity context = (BaseViewActivity) getContext();
        handleBannerClick(item, context);

        HttpUtils.post(HomeApi.countAdClickNumber(item.id));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // 设置指示器选中项
        bannerIndicator.setChecked(position % bannerAdapter.getData().size());
        // The gallery position is wrapped by the banner count. For example, with 3 banners
        // position 7 maps to indicator 1.
        currentPosition = position % bannerAdapter.getData().size();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }

    public void setBannerData(List<Banner> bannerList)
    {
        // A null or empty list hides both the gallery and the indicator and keeps the old banners
        // in the backing list.
        if (bannerList == null || bannerList.isEmpty())
        {
            bannerGallery.setVisibility(View.GONE);
            bannerIndicator.setVisibility(View.GONE);
            return;
        }
        bannerGallery.setVisibility(View.VISIBLE);
        int count = bannerList.size();
        // Clears and refills the shared list, then notifies the adapter, so the gallery shows
        // exactly the new banners.
        banners.clear();
        banners.addAll(bannerList);
        bannerAdapter.notifyDataSetChanged();
        bannerIndicator.setHomeBanner(count);

        // Auto-scrolling (every 5000 ms) and the indicator are used only when there is more than
        // one banner; a single banner stays still with no indicator.
        if (count > 1)
        {
            bannerIndicator.setVisibility(View.VISIBLE);

            bannerGallery.setAutoSwitchTime(5000);
            bannerGallery.startAutoScroll();

            // currentPosition was wrapped by the previous list's size, so it can lie past the end
            // of a shorter new list; any exception from setChecked is caught and printed rather
            // than thrown.
            try
            {
                bannerIndicator.setChecked(currentPosition);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            bannerIndicator.setVisibility(View.GONE);
        }
    }

    public void setRecommendSkillData(List<Headline> headlines)
    {
        // A null or empty list hides the ticker; otherwise it gets the new headlines before it is
        // shown.
        if (ListUtils.isNullOrEmpty(headlines))
        {
            headlineSwitcher.setVisibility(View.GONE);
        }
        else
        {
            headlineSwitcher.setHeadlineData(headlines);
            headlineSwitcher.setVisibility(View.VISIBLE);
        }
    }

    public void setSkillList(List<Guess> data)
    {
        // Flattens the groups into one list in which each group's header row comes right before
        // its items.
        if (!ListUtils.isNullOrEmpty(data))
        {
            List<Info> infoList = new ArrayList<Info>();
            List<Integer> titleFlag = new ArrayList<Integer>();
            // For example, two groups with 3 and 2 items give 7 rows, and titleFlag is [0, 4]: the
            // first header sits at 0 with items at 1 to 3, and the second header at 4 with items
            // at 5 and 6.
            for (Guess guess : data)
            {
                Info titleInfo = new Info();
                titleInfo.title = guess.title;
                titleInfo.picUrl = guess.picUrl;
                titleInfo.isTitle = true;
                infoList.add(titleInfo);
                titleFlag.add(infoList.size() - 1);

                infoList.addAll(guess.data);
            }

            // The adapter is attached again after the new data is set, so the grid is rebuilt from
            // the fresh list.
            skillAdapter.setData(infoList, titleFlag);
            skillRecyclerView.setAdapter(skillAdapter);
            skillRecyclerView.setVisibility(View.VISIBLE);
        }
        else
        {
            skillRecyclerView.setVisibility(View.GONE);
        }
    }

    private void handleBannerClick(Banner banner, BaseViewActivity context)
    {
        // Picks the target screen from redirectType. For most types, redirectAddr holds a numeric
        // id, and Long.valueOf throws NumberFormatException if it is not a decimal number.
        switch (banner.redirectType)
        {
            case Banner.REDIRECT_TYPE_WEBVIEW: // 网页链接
                // When a token exists it is appended as accessToken, joined with "&" if the
                // address already has a "?" and with "?" otherwise. For example, page?a=1 becomes
                // page?a=1&accessToken=T.
                if (banner.redirectAddr != null)
                {
                    context.startWebViewActivity(
                            banner.redirectAddr + (
                                    StringUtils.isEmpty(YYApplication.getInstance().token) ? ""
                                            : (banner.redirectAddr.contains("?") ? "&" : "?") + "accessToken="
                                                    + YYApplication.getInstance().token),
                            banner.picUrl
                    );
                }
                else
                {
                    context.startWebViewActivity(banner.redirectAddr, banner.picUrl);
                }
                break;
            case Banner.REDIRECT_TYPE_USER_DETAIL_ACTIVITY: // 个人详情页面
                context.startUserDetailActivity(Long.valueOf(banner.redirectAddr));
                break;
            case Banner.REDIRECT_TYPE_SKILL_DETAIL_ACTIVITY: // 能人服务详情页
                context.startUserSkillDetailActivity(Long.valueOf(banner.redirectAddr), 0);
                break;
            // Types 5, 6 and 7 all open the search list for the banner's category, passing 2, 1
            // and 3 respectively as the second argument.
            case 5: // 直播
                context.startSearchListActivity(banner.buildCategory(), 2);
                break;
            case 6:
                context.startSearchListActivity(banner.buildCategory(), 1);
                break;
            case 7:
                context.startSearchListActivity(banner.buildCategory(), 3);
                break;
            case Banner.REDIRECT_TYPE_MARKET_ACTIVITY: // 活动
                context.startMarketActivity(Long.valueOf(banner.redirectAddr),
                        banner.description, banner.picUrl);
                break;
            case Banner.REDIRECT_TYPE_LIVE: // 直播详情
                context.startLivePlayActivity(Long.valueOf(banner.redirectAddr));
                break;
            case Banner.REDIRECT_TYPE_MICRO_DETAIL_ACTIVITY: // 微服务详情
                context.startUserSkillDetailActivity(Long.valueOf(banner.redirectAddr), 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickHomeSkill(int position, Info info)
    {
        // Skill type 2 opens live playback by skill id; every other type opens the skill detail
        // screen and passes the type along.
        switch (info.skillType)
        {
            case 2:
                ((BaseViewActivity) getContext()).startLivePlayActivity(info.skillId);
                break;
            default:
                (((BaseViewActivity) getContext())).startUserSkillDetailActivity(info.skillId,
                        info.skillType);
                break;
        }
    }

    /**
     * Rotates both channel switchers together and then re-posts message 1 after 3000 ms, so once
     * started the loop runs until message 1 is removed.
     */
    private Handler rotateHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            channelTextSwitcher.handleMessage();
            channelSwitcher.handleMessage();
            rotateHandler.sendMessageDelayed(rotateHandler.obtainMessage(1), 3000);
        }

    };

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            // 分类
            case R.id.iv_all_category:
                getContext().startActivity(new Intent(getContext(), ChannelListActivity.class));
                break;
            // 刷新分类列表
            case R.id.ll_refresh:
                // A manual change is taken only when no animation is running and the strip has
                // channels.
                if (!animating)
                {
                    if (!ListUtils.isNullOrEmpty(channelSwitcher.getHeadlineData()))
                    {
                        // The pending auto-rotation is cancelled and re-posted after the change,
                        // so the next automatic switch comes a full 3 seconds after the manual one
                        // instead of right after it.
                        if (rotateHandler.hasMessages(1))
                        {
                            rotateHandler.removeMessages(1);
                        }
                        animating = true;
                        channelSwitcher.changeView();
                        channelTextSwitcher.changeView();
                        Animation animation = AnimationUtils.loadAnimation(getContext(),
                                R.anim.home_channnel_rotate);
                        channelChangeIcon.startAnimation(animation);
                        rotateHandler.sendMessageDelayed(rotateHandler.obtainMessage(1), 3000);
                    }
                }
                break;
            case R.id.tv_publish_skill_msg:
                // Opens the screen for whichever headline is showing when tapped. A null headline
                // does nothing, and skill types other than 0, 1 and 2 are ignored.
                Headline headline = headlineSwitcher.getCurrentHeadline();
                if (headline == null)
                {
                    return;
                }
                switch (headline.skillType)
                {
                    case 0:
                    {
                        Intent intent = new Intent(getContext(), UserSkillDetailActivity.class);
                        intent.putExtra("skill_id", Long.valueOf(headline.skillId));
                        intent.putExtra("skill_type", headline.skillType);
                        getContext().startActivity(intent);
                    }
                    break;
                    case 1:
                    {
                        Intent intent = new Intent(getContext(), MicroSkillDetailActivity.class);
                        intent.putExtra("skill_id", Long.valueOf(headline.skillId));
                        intent.putExtra("skill_type", headline.skillType);
                        getContext().startActivity(intent);
                    }
                    break;
                    case 2:
                    {
                        Intent intent = new Intent(getContext(), LivePlayActivity.class);
                        intent.putExtra("skill_id", Long.valueOf(headline.skillId));
                        // In the live case, skill_type is stored as a Long, while the other two
                        // cases store it as an int.
                        intent.putExtra("skill_type", Long.valueOf(headline.skillType));
                        getContext().startActivity(intent);
                    }
                    break;
                }
                break;
            case R.id.ll_learnlist:
                // Requires login first; onLoginSuccess receives code 101 and opens the learn list.
                checkLoginThen(101);
                break;
            case R.id.ll_publish:
                ((MainActivity) getContext()).publishSkill();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAnimationEndListener()
    {
        // Re-enables manual channel changes and stops the refresh icon's rotation once the
        // switcher finishes its change.
        animating = false;
        channelChangeIcon.clearAnimation();
    }

    @Override
    public void onSwitcherClick(Channel channel)
    {
        // Opens the recommendation detail screen for the channel the user tapped in either
        // switcher.
        BaseViewActivity context = (BaseViewActivity) getActivity();
        context.startRecommendDetailActivity(channel);
    }
}
