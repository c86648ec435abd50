/*
 * Shows a paged list of followers loaded through FollowApi, using the list, adapter and paging
 * support of BaseRelationListActivity. The title first shows a count of zero and is rebuilt with
 * the server's total each time a page arrives. In the title, the part from the first "(" to the
 * end is drawn at 78% size. Pages are requested twenty at a time, appended to the shared users
 * list, and more loading stays on until that list reaches the reported total.
 */
package com.nordavel.yuenr.account.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.api.data.ResultListData;

import unnamed.FollowApi;

public class FollowerListActivity extends BaseRelationListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is formatted with a count of 0 until the first page arrives; onDataReceived
        // then replaces it with the real total.
        String title = getString(R.string.follower_list_title, 0);
        SpannableString spannableString = new SpannableString(title);
        // The smaller text runs from the first "(" to the end of the title, so only the bracketed
        // tail shrinks.
        int start = title.indexOf("(");
        int end = title.length();
        float prop = 0.78f;
        spannableString.setSpan(new RelativeSizeSpan(prop), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        showPlainTitle(spannableString);
    }

    @Override
    protected void loadPage(int offset, boolean refresh) {
        // The page size is fixed at 20; the offset and the refresh flag come from the base class.
        execute(FollowApi.getFollowers(offset, 20), refresh);
    }

    @Override
    protected void onDataReceived(String requestUrl, Object result) {
        ResultListData resultListData = (ResultListData) result;
        onPageReceived();
        // A total of zero hides the list and shows the empty label. The adapter is still notified,
        // so it matches the users list.
        if (resultListData.totalSize == 0) {
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.GONE);
            showNoDataWithText(getString(R.string.follower_list_empty_label));
        } else {
            users.addAll(resultListData.resultList);
            adapter.notifyDataSetChanged();
            // Example: with a total of 45, 40 loaded items keep load-more on, and 45 turns it off.
            listView.setCanLoadMore(users.size() < resultListData.totalSize);
        }
        setTitleText(buildTitle(resultListData.totalSize));
    }

    /**
     * Uses the same sizing as onCreate, but with the real count: a count of 12 gives the title
     * formatted with 12, and its bracketed tail is drawn at 0.78 size.
     */
    private SpannableString buildTitle(int count) {
        String title = getString(R.string.follower_list_title, count);
        SpannableString spannableString = new SpannableString(title);
        int start = title.indexOf("(");
        int end = title.length();
        float prop = 0.78f;
        spannableString.setSpan(new RelativeSizeSpan(prop), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
