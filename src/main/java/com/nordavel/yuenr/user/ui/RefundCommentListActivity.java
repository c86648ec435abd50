/*
 * Lists refund reviews for either a skill or a user, fetched from the server in pages of 20. The
 * offset field tracks where the latest requested page starts. Refresh resets it to 0, load-more
 * advances it by 20, and a failed page request rolls it back. Both the success and failure
 * handlers read offset to decide whether they are finishing a refresh or a load-more. Received
 * pages go into a list shared with the adapter, and load-more stays enabled while fewer items are
 * held than the server reports in total.
 */
package com.nordavel.yuenr.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.order.model.RefundComment;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.LiveListCallback;
import unnamed.OrderApi2;
import unnamed.RefundCommentAdapter;

/**
 * 返单评论列表Activity.
 */
public class RefundCommentListActivity extends BaseHttpActivity implements LiveListCallback {
    /**
     * Both ids come from intent extras and default to 0. A positive skill id takes precedence over
     * the user id, and if neither is positive no request is sent.
     */
    private long skillId;
    private long userId;
    private List<RefundComment> refundComments = new ArrayList<RefundComment>(); //返单评论数据
    private PullToRefreshListView listView; //评论列表view
    private RefundCommentAdapter adapter; // 评论列表adapter
    private int offset = 0; //数据offset

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Intent intent = getIntent();
        skillId = intent.getLongExtra("skill_id", 0);
        userId = intent.getLongExtra("user_id", 0);
        showPlainTitle(getString(R.string.refund_comment_list_title));

        inflateContent(R.layout.activity_refund_comment);
        initViews();
        loadRefundComments();
    }

    @Override
    protected void onRetry() {
        loadRefundComments();
    }

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.lv_refund_comment);
        adapter = new RefundCommentAdapter(this, refundComments);
        listView.setAdapter(adapter);
    }

    private void setTitleCount(int count) {
        SpannableString title = new SpannableString(getString(R.string.refund_comment_list_title_format,
                count));
        // Scales every character after the first four of the formatted title to 78% size, leaving
        // only the first four at full size.
        title.setSpan(new RelativeSizeSpan(0.78f), 4, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setTitleText(title);
    }

    /**
     * 获取返单评论列表数据
     */
    private void loadRefundComments() {
        if (skillId > 0) {// 通过技能ID获取返单评论列表数据
            load(OrderApi2.getSkillRefundReviews(skillId, offset, 20));
        } else if (userId > 0) {// 通过用户ID获取返单评论列表数据
            load(OrderApi2.getUserRefundReviews(userId, offset, 20));
        }
    }

    @Override
    public void onRefresh() {
        offset = 0;
        loadRefundComments();
    }

    @Override
    public void onLoadMore() {
        offset += 20;
        loadRefundComments();
    }

    @Override
    protected void onRequestFailed(String url) {
        if (url.equals("http://api.service.example/app/orderNew/getUserRefundReviews")
                || url.equals("http://api.service.example/app/orderNew/getSkillRefundReviews")) {
            if (offset == 0) {
                listView.onRefreshComplete();
            } else {
                listView.onLoadMoreComplete();
                // Rolls the offset back so the next load-more asks for the failed page again. For
                // example, a failed request at 40 returns offset to 20, and the next onLoadMore
                // requests 40 once more.
                offset -= 20;
            }
        }
    }

    @Override
    protected void onDataReceived(String url, Object resp) {
        super.onDataReceived(url, resp);
        if (url.equals("http://api.service.example/app/orderNew/getUserRefundReviews")
                || url.equals("http://api.service.example/app/orderNew/getSkillRefundReviews")) {
            ResultListData data = (ResultListData) resp;

            // 设置title计数
            if (offset == 0 && refundComments.isEmpty()) {
                setTitleCount(data.totalSize);
            }
            if (offset == 0) {
                if (!refundComments.isEmpty()) {
                    listView.onRefreshComplete();
                }
                // A first-page response replaces the whole list instead of appending, so a refresh
                // never duplicates items already shown.
                refundComments.clear();
            } else {
                listView.onLoadMoreComplete();
            }
            refundComments.addAll(data.resultList);
            adapter.notifyDataSetChanged();
            // For example, with totalSize 45, after pages at 0 and 20 the list holds 40 and
            // load-more stays on. After the page at 40 it holds 45 and load-more is turned off.
            listView.setCanLoadMore(refundComments.size() < data.totalSize);
        }
    }
}
