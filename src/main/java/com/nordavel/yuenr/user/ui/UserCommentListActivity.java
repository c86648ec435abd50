/*
 * Shows review comments for either a skill or a user in a pull-to-refresh list, with a header that
 * holds the average score and star rating. Paging works in steps of 20. Refresh resets offset,
 * load-more advances it, and a failed request rolls it back, and both the response and failure
 * handlers read it to finish the matching list action. The adapter shares the comments list.
 * Tapping a review photo hands the photos to a multi-image viewer at the tapped position.
 */
package com.nordavel.yuenr.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.model.Image;
import com.nordavel.yuenr.order.model.OrderReviewImage;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;
import com.nordavel.yuenr.user.model.Comment;
import com.nordavel.yuenr.user.model.CommentListData;
import com.nordavel.yuenr.view.RatingStar;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommentAdapter;
import unnamed.LiveListCallback;
import unnamed.OrderApi2;
import unnamed.StringUtils;

/**
 * 用户评论列表Activity.
 */
public class UserCommentListActivity extends BaseHttpActivity implements View.OnClickListener, LiveListCallback, CommentAdapter.PhotoClickListener {
    /**
     * The ids default to 0 and decide the query. A positive skill id is used first, then a
     * positive user id; with neither, no comments are requested.
     */
    private long skillId;// 技能id
    private String skillName; // 技能名称
    private long userId; // 用户id

    private TextView ratingText;    // 得分
    private RatingStar ratingStar;  // 评分星级
    private PullToRefreshListView listView; // 评论列表view
    private CommentAdapter adapter; //评论列表adapter
    private List<Comment> comments = new ArrayList<Comment>(); // 评论数据
    private int offset = 0; // 数据偏移

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        skillId = intent.getLongExtra("skill_id", 0);
        skillName = intent.getStringExtra("skill_name");
        userId = intent.getLongExtra("user_id", 0);
        showPlainTitle(getString(R.string.user_comment_list_title));
        inflateContent(R.layout.activity_user_comment_list);
        initViews();
        // This must come after initViews, which creates the adapter. The mode chosen here matches
        // the id that loadComments will query.
        if (skillId > 0) {
            adapter.setTypeSkillComment();
        } else if (userId > 0) {
            adapter.setTypeUserComment();
        }
        loadComments(true);
    }

    @Override
    protected void onRetry() {
        loadComments(true);
    }

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.lv_comment);
        // The header is inflated without a parent and added to the inner list, so it scrolls with
        // the comments.
        View header = getLayoutInflater().inflate(R.layout.user_comment_list_header, null);
        ratingText = (TextView) header.findViewById(R.id.tv_comment_rating);
        ratingStar = (RatingStar) header.findViewById(R.id.layout_star);

        adapter = new CommentAdapter(this, comments);
        adapter.setSkillName(skillName);
        adapter.setOnPhotoClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnPullToRefreshListener(this);
        listView.getRefreshableView().addHeaderView(header);
    }

    @Override
    public void onClick(View v) {

    }

    private void setTitleCount(int count) {
        SpannableString title = new SpannableString(getString(R.string.user_comment_list_title_format, count));
        // Shrinks every character from index 2 to the end to 78% size, keeping only the first two
        // at full size.
        title.setSpan(new RelativeSizeSpan(0.78f), 2, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setTitleText(title);
    }

    /**
     * 加载数据
     *
     * @param isShowLoadingDialog 是否显示加载dialog
     */
    private void loadComments(boolean isShowLoadingDialog) {
        if (skillId > 0) {// 通过技能id加载数据
            execute(OrderApi2.getSkillReviews(skillId, offset, 20), isShowLoadingDialog);
        } else if (userId > 0) {// 通过用户id加载数据
            execute(OrderApi2.getUserReviews(userId, offset, 20), isShowLoadingDialog);
        }
    }

    @Override
    public void onRefresh() {
        offset = 0;
        loadComments(false);
    }

    @Override
    public void onLoadMore() {
        offset += 20;
        loadComments(false);
    }

    @Override
    protected void onDataReceived(String url, Object resp) {
        super.onDataReceived(url, resp);
        if (url.equals("http://api.service.example/app/orderNew/getUserReviews")
                || url.equals("http://api.service.example/app/orderNew/getSkillReviews")) {
            // A response whose string form is empty shows the no-data view and leaves both the
            // list and offset untouched.
            if (StringUtils.isEmpty(resp.toString()))
                showNoData();
            else {

                CommentListData data = (CommentListData) resp;

                // 设置title计数
                if (offset == 0 && comments.isEmpty()) {
                    setTitleCount(data.totalSize);
                    ratingStar.setBigRatingStar(data.aveReviewScore);
                    ratingText.setText("" + data.aveReviewScore);
                }
                // 如果是第一页，先完成刷新
                if (offset == 0) {
                    listView.onRefreshComplete();
                    comments.clear();
                } else {// 加载更多数据完成
                    listView.onLoadMoreComplete();
                }
                comments.addAll(data.resultList);
                adapter.notifyDataSetChanged();
                // Load-more stays enabled while fewer comments are held than totalSize. For
                // example, 20 of 35 keeps it on, and 35 of 35 turns it off.
                listView.setCanLoadMore(comments.size() < data.totalSize);
            }
        }
    }

    @Override
    protected void onRequestFailed(String url) {
        if (url.equals("http://api.service.example/app/orderNew/getUserReviews")
                || url.equals("http://api.service.example/app/orderNew/getSkillReviews")) {
            if (offset == 0) {
                listView.onRefreshComplete();
            } else {
                listView.onLoadMoreComplete();
                // Undoing the step from onLoadMore keeps offset on the last page that loaded, so
                // the next load-more retries the failed page.
                offset -= 20;
            }
        }
    }

    @Override
    public void onPhotoClick(List<OrderReviewImage> imageList, int selectedIndex) {
        // Only the URL of each review image is copied into the new Image objects. selectedIndex is
        // passed through unchanged because the new list keeps the same order as imageList.
        List<Image> imgs = new ArrayList<Image>();
        for (OrderReviewImage image : imageList) {
            Image img = new Image();
            img.url = image.imageUrl;
            imgs.add(img);
        }
        startEditMultiImageActivity(imgs, selectedIndex);
    }
}
