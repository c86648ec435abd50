/*
 * Shows a recommended channel passed in the intent, with a banner, an expandable description and a
 * tab strip over a ViewPager holding one page per second-level channel. onCreate reads the
 * channel, sets the title with a share action, sizes the banner and requests the channel detail.
 * onDataReceived renders the detail, flattens every non-empty second-level list into channels and
 * wires up the pager. The add button converts the current flat page index into a group and child
 * position for the chooser dialog, and converts the chosen pair back into a page index. The banner
 * click redirects by channel type, and the share action fetches a template before showing the
 * share dialog.
 */
package com.nordavel.yuenr.home.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.common.model.ShareEntity;
import com.nordavel.yuenr.home.adapter.ChannelFragmentAdapter;
import com.nordavel.yuenr.home.model.Channel;
import com.nordavel.yuenr.home.model.ChannelLevelTwo;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;
import com.nordavel.yuenr.ui.base.BaseViewActivity;
import com.nordavel.yuenr.view.PagerSlidingTabStrip;
import com.nordavel.yuenr.view.StickyChannelNavLayout;
import com.nordavel.yuenr.view.StretchyTextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChannelApi;
import unnamed.ChannelDetail;
import unnamed.ChannelUrls;
import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.DialogHelper;
import unnamed.DensityUtils;
import unnamed.ShareHelper;
import unnamed.StringUtils;
import unnamed.SystemApi;
import unnamed.ToastHelper;

public class RecommendDetailActivity extends BaseHttpActivity implements View.OnClickListener {

    /**
     * Flattened second-level channels in group order, backing the pager adapter; page i of the
     * pager corresponds to channels.get(i).
     */
    private List<Channel> channels = new ArrayList<Channel>();

    private Channel channel;

    private ImageView banner;

    private StickyChannelNavLayout stickyLayout;

    private StretchyTextView descView;

    private ImageView addButton;

    private ViewPager viewPager;

    private PagerSlidingTabStrip tabStrip;

    private ChannelFragmentAdapter pagerAdapter;

    private LinearLayout tagsLayout;

    private View lineView;

    /**
     * Stays null until the detail response arrives; the click handlers check it before use.
     */
    private ChannelDetail detail;

    /**
     * groupIndex, childIndex and pageIndex hold the last position mapping, shared between the add
     * button and the chooser callback.
     */
    private int groupIndex;

    private int childIndex;

    private int pageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the title is set, because the title reads channel.title, and before the
        // detail request uses channel.id.
        readIntentExtras();
        showTitleWithNavigation(null, channel.title, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (null != channel) {
                    // The template response is handled in onDataReceived, which opens
                    // showShareDialog.
                    execute(SystemApi.getShareTemplate(8, channel.id), true);
                }
            }
        });
        inflateContent(R.layout.activity_recommend);
        initViews();
        load(ChannelApi.getChannelLabel(channel.id));
    }

    private void readIntentExtras() {
        channel = (Channel) getIntent().getSerializableExtra("skill");
    }

    private void initViews() {
        descView = (StretchyTextView) findViewById(R.id.ll_desc);
        stickyLayout = (StickyChannelNavLayout) findViewById(R.id.view_stickylayout);

        addButton = (ImageView) findViewById(R.id.iv_add);
        lineView = findViewById(R.id.view_line);

        tagsLayout = (LinearLayout) findViewById(R.id.ll_tags);
        addButton.setOnClickListener(this);
        banner = (ImageView) findViewById(R.id.iv_image);
        banner.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.id_stickynavlayout_indicator);

        LinearLayout.LayoutParams prams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        // Keeps a fixed aspect ratio: on a 1080-pixel short side the banner becomes 1080 wide and
        // (int) (0.36 * 1080) = 388 high.
        prams.height = (int) (0.36 * getYYApplication().screenShortSide);
        prams.width = getYYApplication().screenShortSide;
        banner.setLayoutParams(prams);
    }

    private void showDetail(ChannelDetail detail) {
        if (detail.channel != null) {
            ImageLoaderHelper.getInstance().displayImage(banner, detail.channel.detailPicUrl, R.drawable.default_logo_large);
            if (StringUtils.isEmpty(detail.channel.desc)) {
                // Without a description the header cannot scroll away, and its height is the
                // banner's measured height plus 10dp of spacing.
                stickyLayout.setIsScroll(false);
                stickyLayout.topViewHeight = banner.getMeasuredHeight() + DensityUtils.dp2px(this, 10);
                descView.setContent("");
                descView.setVisibility(View.GONE);
            } else {
                stickyLayout.setIsScroll(true);
                descView.setContent(detail.channel.desc);
                // The description is shown without its "more" control.
                descView.setMoreTextVisible(View.GONE);
            }
        }
    }

    @Override
    protected void onDataReceived(String url, Object data) {
        super.onDataReceived(url, data);
        if (url.equals(ChannelUrls.channelByIdUrl)) {
            detail = (ChannelDetail) data;
            showDetail(detail);

            // The pager and tabs are built only when there is at least one first-level group;
            // otherwise the tag area and divider are hidden and the header stays fixed.
            if (detail.channel != null && !ListUtils.isNullOrEmpty(detail.channel.firstCateList)) {
                for (ChannelLevelTwo levelTwo : detail.channel.firstCateList) {
                    // Null groups and empty lists add no pages, which matches secondCount
                    // returning 0 for them, so flat indices and group positions stay aligned.
                    if (null != levelTwo && !ListUtils.isNullOrEmpty(levelTwo.secondList)) {
                        channels.addAll(levelTwo.secondList);
                    }
                }

                pagerAdapter = new ChannelFragmentAdapter(this, channels);
                viewPager.setAdapter(pagerAdapter);
                tabStrip.setViewPager(viewPager);
                viewPager.setCurrentItem(0);
                // With N channels, the limit N - 1 keeps every page alive once created; with one
                // channel the limit is 0, which ViewPager raises to its default of 1.
                viewPager.setOffscreenPageLimit(channels.size() - 1);
            } else {
                stickyLayout.setIsScroll(false);
                tagsLayout.setVisibility(View.INVISIBLE);
                lineView.setVisibility(View.INVISIBLE);
                findViewById(R.id.view_holder).setVisibility(View.GONE);
            }

        } else if (url.equals("http://api.app.example/app/system/shareTemplate")) {
            // An empty response shows a failure toast instead of opening the dialog.
            if (StringUtils.isEmpty(data.toString())) {
                ToastHelper.showToast(getString(R.string.share_content_failed));
            } else {
                ShareEntity shareEntity = (ShareEntity) data;
                showShareDialog(shareEntity.title, shareEntity.content, shareEntity.contentWithoutTitle, shareEntity.profile);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_image:
                if (detail != null && detail.channel != null) {
                    // Redirects using the loaded detail's channel rather than the one from the
                    // intent.
                    openChannel(detail.channel, this);
                }
                break;
            case R.id.iv_add:
                // nothing to choose from until the channel detail has been loaded
                if (detail == null || detail.channel == null) {
                    break;
                }
                pageIndex = viewPager.getCurrentItem();
                // Walks the groups, subtracting each group's size until the remaining index falls
                // inside one. With group sizes 3, 2 and 4, page 4 becomes 1 after group 0, and 1 <
                // 2 gives group 1, child 1. If the page lies past every group, the previous
                // groupIndex and childIndex are kept.
                for (int i = 0; i < detail.channel.firstCateList.size(); i++) {
                    if (pageIndex < secondCount(detail.channel.firstCateList.get(i))) {
                        groupIndex = i;
                        childIndex = pageIndex;
                        break;
                    } else {
                        pageIndex = pageIndex - secondCount(detail.channel.firstCateList.get(i));
                    }
                }
                DialogHelper.showRecommendDialog(this, detail.channel.firstCateList, groupIndex, childIndex,
                        new DialogHelper.ChannelChooser() {
                            @Override
                            public void choosePosition(int groupPosition, int childPosition, long id) {
                                groupIndex = groupPosition;
                                childIndex = childPosition;
                                pageIndex = 0;
                                // Inverse of the walk above: sums the sizes of all earlier groups
                                // and adds the child, so group 1, child 1 with sizes 3 and 2 gives
                                // 3 + 1 = 4.
                                for (int i = 0; i < groupPosition; i++) {
                                    pageIndex = pageIndex + secondCount(detail.channel.firstCateList.get(i));
                                }

                                pageIndex = pageIndex + childPosition;
                                // Changes the page only when the choice differs from the current
                                // one.
                                if (pageIndex != viewPager.getCurrentItem()) {
                                    viewPager.setCurrentItem(pageIndex);
                                }
                            }

                        });

                break;

            default:
                break;
        }
    }

    private void showShareDialog(String title, String content, String abstraction, String imageUrl) {
        Bitmap bmp = null;
        String friendUrl = null;
        String profile = null;
        // Without an image URL, the bundled share bitmap is used and profile stays null. Otherwise
        // profile is the URL with "-150" appended, and the unmodified URL is passed as well.
        if (StringUtils.isEmpty(imageUrl)) {
            bmp = BitmapFactory.decodeResource(getResources(),
                    R.drawable.img_share);
        } else {
            profile = imageUrl + "-150";
        }

        // The share link joins the site prefix with a resource string formatted with the intent
        // channel's id.
        ShareHelper.showUserSkillShareDialog(this, title, content, abstraction,
                "http://m.example" + getString(R.string.share_h5_recommend_url,
                        channel.id), profile, bmp, friendUrl, imageUrl, title);

    }

    private int secondCount(ChannelLevelTwo levelTwo) {
        // Null-tolerant group size, used by both index conversions.
        return levelTwo == null || levelTwo.secondList == null ? 0 : levelTwo.secondList.size();
    }

    private void openChannel(Channel channel, BaseViewActivity activity) {
        switch (channel.redirectType) {
            case Channel.REDIRECT_TYPE_WEBVIEW:
                if (channel.redirectAddr != null) {
                    // Appends the current access token as a query parameter only when one is set.
                    activity.startWebViewActivity(channel.redirectAddr +
                            (StringUtils.isEmpty(YYApplication.getInstance().token) ? "" : ("?accessToken=" + YYApplication.getInstance().token)),
                            channel.picUrl);
                } else {
                    activity.startWebViewActivity(channel.redirectAddr, channel.picUrl);
                }

                break;
            case Channel.REDIRECT_TYPE_LIVE:
                // Live and micro detail redirects parse redirectAddr as a numeric id.
                activity.startLivePlayActivity(Long.valueOf(channel.redirectAddr));
                break;
            case Channel.REDIRECT_TYPE_MICRO_DETAIL_ACTIVITY:
                activity.startUserSkillDetailActivity(Long.valueOf(channel.redirectAddr), 1);
                break;
            // Other redirect types do nothing.
            default:
                break;
        }
    }

}
