/*
 * Displays one marketing activity, identified by the id and name passed in the intent, as a list
 * of purchasable items under a header. onCreate reads the extras, builds the list with an image
 * header and a web view header, and then requests the activity detail. onDataReceived fills the
 * header with either HTML content or scaled images, appends the items and retitles the screen. The
 * title bar's popup requests a share template, and that response opens the share dialog with the
 * URL prepared from the activity id. Item taps go through onBuyClick to live playback or skill
 * detail, and the not-like image uses the received category.
 */
package com.nordavel.yuenr.home.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.model.Category;
import com.nordavel.yuenr.common.model.ShareEntity;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoaderHelper;
import unnamed.ListUtils;
import unnamed.MarketDetail;
import unnamed.MarketItem;
import unnamed.MarketListAdapter;
import unnamed.OtherApi;
import unnamed.ShareHelper;
import unnamed.StringUtils;
import unnamed.SystemApi;
import unnamed.ToastHelper;

public class MarketActivity extends BaseHttpActivity implements MarketListAdapter.OnBuyClickListener, View.OnClickListener {

    private ListView listView;

    /**
     * Backs the adapter directly: onDataReceived appends to this list and then notifies the
     * adapter, so it must stay the same instance.
     */
    private List<MarketItem> items = new ArrayList<MarketItem>();

    private MarketListAdapter adapter;

    private WebView webView;

    private long activityId;

    private String activityName;

    private String shareUrl;

    /**
     * Filled from the activity detail response and read by onClick; until a positive id arrives,
     * the not-like image just closes the screen.
     */
    private Category category = new Category();

    private View footerView;

    private LinearLayout headerLayout;

    private ImageView notLikeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras must be read first because the title below and the share callback use
        // activityName and activityId.
        readIntentExtras();

        showPlainTitle(activityName);
        showTopicsNavigationPopup(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The response arrives in onDataReceived under the share template URL and opens
                // the share dialog.
                execute(SystemApi.getShareTemplate(5, activityId), true);
            }
        });
        inflateContent(R.layout.activity_market);

        initViews();
        load(OtherApi.getActivity(activityId));
    }

    private void readIntentExtras() {
        activityName = getIntent().getStringExtra("activity_name");
        // Defaults to -1 when the extra is missing, and that value still goes into the detail
        // request and the share URL.
        activityId = getIntent().getLongExtra("activity_id", -1L);
        // The share URL is formatted once from the id, and showShareDialog receives it with every
        // share template response.
        shareUrl = getString(R.string.share_activity_h5_website, activityId);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_activity);
        // Inflated without a parent; image views are inserted into this layout when the detail has
        // no HTML content.
        headerLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_market_header, null);
        footerView = LayoutInflater.from(this).inflate(R.layout.view_market_footer, null);
        listView.addHeaderView(headerLayout);
        listView.addFooterView(footerView);
        notLikeImage = (ImageView) findViewById(R.id.iv_not_like);
        adapter = new MarketListAdapter(this, items, this);

        notLikeImage.setOnClickListener(this);

        View webViewHeader = View.inflate(this, R.layout.view_webview, null);
        webView = (WebView) webViewHeader.findViewById(R.id.wv);
        // Detail content is rendered with JavaScript turned off.
        webView.getSettings().setJavaScriptEnabled(false);
        // Added after headerLayout, so the image header sits above the web view header in the
        // list.
        listView.addHeaderView(webViewHeader);
        // Headers and footer are added before setAdapter, which ListView requires on platform
        // versions before KitKat.
        listView.setAdapter(adapter);
    }

    @Override
    public void onBuyClick(int position, MarketItem item) {
        openFeedItem(item);
    }

    @Override
    protected void onDataReceived(String url, Object data) {
        super.onDataReceived(url, data);
        if (url.equals("http://api.service.example/app/other/getActivity")) {
            try {
                // Any exception in this block, such as a failed cast, is printed and leaves the
                // rest of the screen update undone.
                MarketDetail detail = (MarketDetail) data;
                category.id = detail.categoryId;
                category.name = detail.categoryName;
                if (!StringUtils.isEmpty(detail.content)) {
                    // HTML content takes priority; the images below are used only when the content
                    // is empty.
                    webView.loadDataWithBaseURL("", StringUtils.addHtmlStyle(detail.content), "text/html", "utf-8", null);
                } else {
                    webView.setVisibility(View.GONE);
                    if (!ListUtils.isNullOrEmpty(detail.images)) {
                        for (int i = 0; i < detail.images.size(); i++) {
                            // Scales each image to the screen's short side while keeping its
                            // aspect ratio. It multiplies before dividing so that integer math
                            // does not truncate to zero: a 750x500 image on a 1080 short side
                            // gives 500 * 1080 / 750 = 720. A zero width throws, and the
                            // surrounding catch absorbs it.
                            int h = detail.images.get(i).height * getYYApplication().screenShortSide / detail.images.get(i).width;
                            LinearLayout.LayoutParams imagePrams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    h);
                            ImageView eachImage = new ImageView(this);
                            eachImage.setLayoutParams(imagePrams);
                            eachImage.setBackgroundColor(getResources().getColor(R.color.default_image_bg));
                            eachImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            // Inserting at index i keeps the images in response order, ahead of
                            // any children already in the header layout.
                            headerLayout.addView(eachImage, i);
                            ImageLoaderHelper.getInstance().loadImageForOriginal(detail.images.get(i).url, eachImage);
                        }
                    }
                }

                // Items are appended, not replaced, so each detail response adds to the list.
                items.addAll(detail.details);
                adapter.notifyDataSetChanged();

                setTitleText(detail.description);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (url.equals("http://api.app.example/app/system/shareTemplate")) {
            // An empty response body shows a failure toast instead of being cast to ShareEntity.
            if (StringUtils.isEmpty(data.toString())) {
                ToastHelper.showToast(getString(R.string.share_content_failed));
            } else {
                ShareEntity shareEntity = (ShareEntity) data;
                showShareDialog(shareEntity.title, shareEntity.content, shareEntity.contentWithoutTitle,
                        shareUrl, StringUtils.isEmpty(shareEntity.profile) ? null : shareEntity.profile + "-150");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the not-like image registers this listener.
        if (category.id <= 0) {
            finish();
        } else {
            startSearchListActivity(category, 1);
        }
    }

    /**
     * 分享对话框
     *
     * @param title       标题
     * @param content     详情分享内容
     * @param abstraction 简要的分享内容
     * @param shareUrl    分享的URL
     * @param profile     分享图片的地址，为空时使用默认分享图片
     */
    private void showShareDialog(String title, String content, String abstraction, String shareUrl, String profile) {
        // A missing title is treated as a network failure, and no dialog is shown.
        if (StringUtils.isEmpty(title)) {
            ToastHelper.showToast(getString(R.string.share_not_with_net_error));
        } else {
            Bitmap bmp = null;
            String url = null;
            String friendUrl = null;
            // The profile URL and the bundled bitmap are exclusive: exactly one of url and bmp is
            // non-null when the dialog opens.
            if (!StringUtils.isEmpty(profile)) {
                url = profile;
            } else {
                bmp = BitmapFactory.decodeResource(getResources(),
                        R.drawable.img_share);
            }

            ShareHelper.showCustomShareDialog(this, title, content, abstraction, shareUrl, url, bmp, friendUrl);
        }
    }

    private void openFeedItem(MarketItem item) {
        // Live items open playback by skill id; all others open the skill detail with the item's
        // skill type.
        if (item.isLive()) {
            startLivePlayActivity(item.skillId);
        } else {
            startUserSkillDetailActivity(item.skillId, item.skillType);
        }
    }

}
