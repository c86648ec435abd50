/*
 * Pages through a QA group's members with BaseRelationListActivity. Each page asks for 20 members.
 * Each reply adds rows, keeps loading enabled while fewer than the total are loaded, and shows the
 * total in a title whose count part is drawn smaller.
 */
package com.nordavel.yuenr.message.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.ui.BaseRelationListActivity;
import com.nordavel.yuenr.api.data.ResultListData;

import unnamed.UserApi;

/**
 * QA群成员列表画面。
 */
public class QAGroupMembersActivity extends BaseRelationListActivity {
    private String groupId;

    public static void showMembers(Activity activity, String groupId) {
        Intent intent = new Intent(activity, QAGroupMembersActivity.class);
        intent.putExtra("group_id", groupId);
        activity.startActivity(intent);
    }

    private void readIntentExtras() {
        groupId = getIntent().getStringExtra("group_id");
    }

    private SpannableString buildTitle(int totalSize) {
        String title = getString(R.string.qa_group_members_title, totalSize);
        SpannableString spannableString = new SpannableString(title);
        // Everything from the first "(" to the end is drawn at 78% size, so "Members (12)" shrinks
        // only "(12)". The title string must contain "(", because indexOf returns -1 otherwise and
        // setSpan throws.
        int start = title.indexOf("(");
        int end = title.length();
        spannableString.setSpan(new RelativeSizeSpan(0.78f), start,
                end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The group id is read before super.onCreate, so it is already set if the base class loads
        // the first page.
        readIntentExtras();
        super.onCreate(savedInstanceState);
        showPlainTitle(buildTitle(0));
    }

    @Override
    protected void loadPage(int offset, boolean refresh) {
        execute(UserApi.getMemberListById(groupId, this.offset, 20), refresh);
    }

    @Override
    protected void onDataReceived(String key, Object data) {
        ResultListData result = (ResultListData) data;
        // Offset 0 means a first page or refresh, so the list is replaced instead of extended; a
        // total of zero empties it.
        onPageReceived();
        if (result.totalSize != 0) {
            users.addAll(result.resultList);
            // More pages are allowed only while the loaded count is below the server total. For
            // example, 20 of 45 loaded keeps loading enabled, and 45 of 45 stops it.
            listView.setCanLoadMore(users.size() < result.totalSize);
        }
        adapter.notifyDataSetChanged();
        setTitleText(buildTitle(result.totalSize));
    }
}
