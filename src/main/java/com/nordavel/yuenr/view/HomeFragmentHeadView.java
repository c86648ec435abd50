/*
 * Builds the home screen header: a rotating banner gallery with a page indicator, a horizontal
 * list of channel labels, a scrolling headline switcher, an all-category link and a publish
 * button. The host pushes data in through setBannerData, setRecommendSkillData and
 * setPersonChannelData, and each of these hides its section when given null or an empty list. Taps
 * come back through the listener methods this view implements and become activity launches, with
 * banners routed by redirect type in openBanner. The selected banner index is kept between
 * reloads, so the indicator can be restored after new banner data arrives.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.home.model.Banner;
import com.nordavel.yuenr.home.model.Headline;
import com.nordavel.yuenr.home.model.HomeData;
import com.nordavel.yuenr.home.ui.MainActivity;
import com.nordavel.yuenr.live.ui.LivePlayActivity;
import com.nordavel.yuenr.search.ui.AllCategoryActivity;
import com.nordavel.yuenr.search.ui.ClassificationActivity;
import com.nordavel.yuenr.ui.base.BaseViewActivity;
import com.nordavel.yuenr.user.ui.UserSkillDetailActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.BannerAdapter;
import unnamed.BannerStatistics;
import unnamed.ChannelAdapter;
import unnamed.HomeApi;
import unnamed.HttpUtils;
import unnamed.ListUtils;
import unnamed.StringUtils;

/**
 * 首页的头部视图
 */
public class HomeFragmentHeadView extends LinearLayout implements ChannelAdapter.OnClickHomeLabelListener, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Handed to the banner adapter at construction, so setBannerData refills this same list in
     * place rather than replacing it; a new list object would leave the adapter showing stale
     * items.
     */
    private List<Banner> banners = new ArrayList<>();
    /**
     * Holds the list last given to setPersonChannelData, which is the same list the channel
     * adapter shows, so a clicked label's position indexes matching data; an empty update keeps
     * the previous list here.
     */
    private List<HomeData.Channel> channels=new ArrayList<>();
    private GalleryFlow bannerGallery;

    private TextView personChannelLabel;//个人频道标签
    private RecyclerView channelRecyclerView;//个人频道列表
    private TextView allCategoryView;//全部分类
    private AutoScrollHeadlineViewSwitcher headlineSwitcher;
    private Button publishButton;

    private IndicatorView indicatorView;
    private BannerAdapter bannerAdapter;
    /**
     * Banner index last selected, already reduced modulo the banner count; setBannerData reuses it
     * to restore the indicator after a reload.
     */
    private int currentPosition;
    private ChannelAdapter channelAdapter;

    public HomeFragmentHeadView(Context context) {
        super(context);
        initView(getContext());
    }

    public HomeFragmentHeadView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(getContext());
    }

    /**
     * Inflates the layout into this view and makes this object the listener for each interactive
     * child; both constructors call it, so every field below is set before any data method can
     * run.
     */
    private void initView(Context context) {
        inflate(context, R.layout.fragment_home_head_view, this);

        bannerGallery = (GalleryFlow) findViewById(R.id.viewflow);
        indicatorView = (IndicatorView) findViewById(R.id.indicator);
        bannerAdapter = new BannerAdapter(getContext(), banners);
        bannerGallery.setAdapter(bannerAdapter);
        bannerGallery.setOnItemClickListener(this);
        bannerGallery.setOnItemSelectedListener(this);

        personChannelLabel= (TextView) findViewById(R.id.person_channel);
        channelRecyclerView= (RecyclerView) findViewById(R.id.channel_recycleview);
        channelRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Starts with no channel list; setPersonChannelData supplies one later.
        channelAdapter=new ChannelAdapter(getContext(),null);
        channelRecyclerView.setAdapter(channelAdapter);
        channelAdapter.setOnClickHomeLabel(this);

        allCategoryView = (TextView) findViewById(R.id.tv_all_category);
        allCategoryView.setOnClickListener(this);
        headlineSwitcher = (AutoScrollHeadlineViewSwitcher) findViewById(R.id.tv_publish_skill_msg);
        headlineSwitcher.setOnClickListener(this);
        publishButton= (Button) findViewById(R.id.btn_publish);
        publishButton.setOnClickListener(this);
    }

    /**
     * 设置轮播图数据
     * @param data banner数据
     */
    public void setBannerData(List<Banner> data) {
        // A null or empty list hides both gallery and indicator, while the previous banners stay
        // in the adapter's list.
        if (data != null && data.size() > 0) {
            int size = data.size();
            banners.clear();
            banners.addAll(data);
            bannerAdapter.notifyDataSetChanged();
            bannerGallery.setVisibility(View.VISIBLE);
            // Only more than one banner gets the indicator, a 5000 ms auto-switch and auto scroll;
            // a single banner stays static with the indicator gone.
            if (size > 1) {
                indicatorView.setVisibility(View.VISIBLE);
                indicatorView.setHomeBanner(size);
                bannerGallery.setAutoSwitchTime(5000L);
                bannerGallery.startAutoScroll();
                // Any exception from restoring the indicator is printed and ignored, so the rest
                // of the banner update still takes effect.
                try {
                    indicatorView.setChecked(currentPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                indicatorView.setVisibility(View.GONE);
            }
        } else {
            bannerGallery.setVisibility(View.GONE);
            indicatorView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置推荐服务
     * @param headlines 推荐服务的数据
     */
    public void setRecommendSkillData(List<Headline> headlines) {
        // Null or empty input hides the switcher with GONE, so it takes no space in the layout.
        if (ListUtils.isNullOrEmpty(headlines)) {
            headlineSwitcher.setVisibility(View.GONE);
        } else {
            headlineSwitcher.setHeadlineData(headlines);
            headlineSwitcher.setVisibility(View.VISIBLE);
        }
    }

    public void setPersonChannelData(List<HomeData.Channel> channels) {
        // Unlike the other sections, empty channels use INVISIBLE, so the label and list still
        // hold their space in the layout.
        if (ListUtils.isNullOrEmpty(channels)) {
            personChannelLabel.setVisibility(View.INVISIBLE);
            channelRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            this.channels=channels;
            channelAdapter.setChannelList(this.channels);
            channelAdapter.notifyDataSetChanged();
            personChannelLabel.setVisibility(View.VISIBLE);
            channelRecyclerView.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onClickHomeLabel(int position) {
        // The position comes from the channel adapter and indexes the channels field; that
        // channel's id and title are passed to the classification screen as extras.
        Intent intent = new Intent(getContext(), ClassificationActivity.class);
        intent.putExtra("extra_classification_id", channels.get(position).id);
        intent.putExtra("extra_classification_title", channels.get(position).title);
        getContext().startActivity(intent);
    }
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Records the click statistic, then opens the banner, then posts the click count for its
        // id; the cast requires the hosting context to be a BaseViewActivity.
        BannerStatistics.clickBanner(getContext(), position);
        Banner banner = bannerAdapter.getItem(position);
        openBanner(banner, (BaseViewActivity) getContext());
        HttpUtils.post(HomeApi.countAdClickNumber(banner.id));
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // The gallery can report positions past the banner count, so both lines wrap the position:
        // with 3 banners, position 7 maps to index 1.
        indicatorView.setChecked(position % bannerAdapter.getData().size());
        currentPosition = position % bannerAdapter.getData().size();
    }

    @Override
    public void onNothingSelected(AdapterView parent) {

    }

    private void openBanner(Banner banner, BaseViewActivity activity) {
        // redirectType picks the target, and types not listed, such as 4, do nothing. Each branch
        // that parses redirectAddr uses Long.valueOf, which throws NumberFormatException on a
        // non-numeric address.
        switch (banner.redirectType) {
            case 1:       // WebView
                if (banner.redirectAddr != null) {
                    // When YYApplication's p value is non-empty, it is appended as an accessToken
                    // query parameter, joined with '&' if the address already contains '?' and
                    // with '?' otherwise.
                    activity.startWebViewActivity(banner.redirectAddr +
                                    (!StringUtils.isEmpty(YYApplication.getInstance().p) ? (banner.redirectAddr.contains("?") ? "&" : "?") + "accessToken=" + YYApplication.getInstance().p : ""),
                            banner.picUrl);
                    break;
                }
                // Reached only when redirectAddr is null, and that null is passed on unchanged.
                activity.startWebViewActivity(banner.redirectAddr, banner.picUrl);
                break;
            case 2:   // 用户详情
                activity.startUserDetailActivity(Long.valueOf(banner.redirectAddr));
                break;
            case 3:
                // Types 3 and 10 open the same skill detail screen and differ only in the second
                // argument: -1 here and 1 for type 10.
                activity.startUserSkillDetailActivity(Long.valueOf(banner.redirectAddr).longValue(), -1);
                break;
            case 5:
                // Types 5, 6 and 7 all build a category from the banner and differ only in the
                // mode number passed: 2, 1 and 3.
                activity.startSearchListActivity(banner.buildCategory(), 2);
                break;
            case 6:
                activity.startSearchListActivity(banner.buildCategory(), 1);
                break;
            case 7:
                activity.startSearchListActivity(banner.buildCategory(), 3);
                break;
            case 8:  // 服务交易市场
                activity.startMarketActivity(Long.valueOf(banner.redirectAddr), banner.description, banner.picUrl);
                break;
            case 9:    // 直播
                activity.startLivePlayActivity(Long.valueOf(banner.redirectAddr));
                break;
            case 10:
                activity.startUserSkillDetailActivity(Long.valueOf(banner.redirectAddr).longValue(), 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_all_category://查看全部分类
                getContext().startActivity(new Intent(getContext(), AllCategoryActivity.class));
                break;
            case R.id.tv_publish_skill_msg://推荐服务跑马灯
                // Acts on whichever headline the switcher shows at tap time; when there is none,
                // the tap is ignored.
                final Headline headline = headlineSwitcher.getCurrentHeadline();
                if (headline != null) {
                    switch (headline.skillType) {
                        case 0:
                        case 1:
                            Intent intent = new Intent(getContext(), UserSkillDetailActivity.class);
                            intent.putExtra("skill_id", Long.valueOf(headline.skillId));
                            // skill_type is stored as an int here but as a Long in the live
                            // branch, so each receiving screen must read the extra with the
                            // matching type.
                            intent.putExtra("skill_type", headline.skillType);
                            getContext().startActivity(intent);
                            break;
                        case 2:// 直播
                            Intent livePlayIntent = new Intent(getContext(), LivePlayActivity.class);
                            livePlayIntent.putExtra("skill_id", Long.valueOf(headline.skillId));
                            livePlayIntent.putExtra("skill_type", Long.valueOf(headline.skillType));
                            getContext().startActivity(livePlayIntent);
                            break;
                        default:
                            break;
                    }
                }
                break;
            // Publishing is handed to the host, which must be a MainActivity because the context
            // is cast directly.
            case R.id.btn_publish:// 发布新技能
                ((MainActivity)getContext()).publishSkill();
                break;
        }

    }
}
