/*
 * Shows user and skill search results in two paged lists. Their list views, adapters, page
 * counters and selected user are inherited from BaseSearchListActivity. onCreate hands the two
 * backing lists to the adapters, and onDataReceived fills them page by page from server replies.
 * onDataReceived also runs the follow check and the follow request for the selected user.
 * onRequestFailed ends the loading indicators and rolls the page offset back, so the next
 * load-more asks for the same page again.
 */
package com.nordavel.yuenr.search.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.api.data.ResultListData;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseResponse;
import unnamed.CollectionStatusResult;
import unnamed.FollowApi;

/** 搜索结果页面 */
public class SearchListActivity extends BaseSearchListActivity {

    /**
     * Backing lists handed to the adapters in onCreate. onDataReceived clears or appends to them
     * and then notifies the matching adapter.
     */
    private List<User> userList = new ArrayList<User>();
    private List<Skill> skillList = new ArrayList<Skill>();

    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);
        userAdapter.setData(userList);
        skillAdapter.setData(skillList);
    }

    /**
     * Adapter items sit one position behind list rows, so position - 1 is used. For example,
     * tapping row 3 reads adapter index 2.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        // 列表 id：1 为用户列表，2 为技能列表
        switch (parent.getId()) {
            case 1:
                // 跳转至用户主页
                startUserDetailActivity(userAdapter.getItem(position - 1).id);
                break;
            case 2:
                // 跳转至技能详情
                if (skillAdapter.getItem(position - 1).isLiveSkill()) {
                    startLivePlayActivity(skillAdapter.getItem(position - 1).id);
                } else {
                    startUserSkillDetailActivity(skillAdapter.getItem(position - 1).id, skillAdapter.getItem(position - 1).type);
                }
                break;
            default:
                break;
        }
    }

    /** 数据回调通知 */
    @SuppressWarnings("unchecked")
    @Override
    protected void onDataReceived(String url, Object result) {
        if (url.equals("http://api.app.example/app/search/getUsersByCategory")
                || url.equals("http://api.app.example/app/search/getUsersByKeyword")) {
            ResultListData data = (ResultListData) result;
            // A total of zero shows the empty view. Otherwise page 0 replaces the list, ending the
            // refresh indicator only if rows were already shown, while a later page ends load-more
            // and appends. Load-more stays enabled while fewer rows are held than the total; with
            // a total of 45, holding 40 rows allows more and holding 45 stops it.
            if (data.totalSize == 0) {
                // 没有数据
                userEmptyView.setVisibility(View.VISIBLE);
                userListView.setVisibility(View.GONE);
            } else {
                userEmptyView.setVisibility(View.GONE);
                userListView.setVisibility(View.VISIBLE);
                if (userPage == 0) {
                    if (!userList.isEmpty())
                        userListView.onRefreshComplete();
                    userList.clear();
                } else {
                    userListView.onLoadMoreComplete();
                }
                userList.addAll(data.resultList);
                userAdapter.notifyDataSetChanged();
                userListView.setCanLoadMore(userList.size() < data.totalSize);
            }
        } else if (url.equals("http://api.app.example/app/search/getSkillsByCategory")
                || url.equals("http://api.app.example/app/search/getSkillsByKeyword")) {
            ResultListData data = (ResultListData) result;
            // Follows the same paging rules as the user branch, using the skill views, list and
            // page counter.
            if (data.totalSize == 0) {
                // 没有数据
                skillEmptyView.setVisibility(View.VISIBLE);
                skillListView.setVisibility(View.GONE);
            } else {
                skillEmptyView.setVisibility(View.GONE);
                skillListView.setVisibility(View.VISIBLE);
                if (skillPage == 0) {
                    if (!skillList.isEmpty())
                        skillListView.onRefreshComplete();
                    skillList.clear();
                } else {
                    skillListView.onLoadMoreComplete();
                }
                skillList.addAll(data.resultList);
                skillAdapter.notifyDataSetChanged();
                skillListView.setCanLoadMore(skillList.size() < data.totalSize);
            }
        } else if (url.equals("http://api.service.example/app/search/getRequirementsByCategory")
                || url.equals("http://api.service.example/app/search/getRequirementsByKeyword")) {

        } else if (url.equals("http://api.app.example/app/follow/follow")) {
            BaseResponse response = (BaseResponse) result;
            // A successful follow marks the selected user as followed and redraws the rows.
            if (response.isSuccess()) {
                selectedUser.isFollow = 1;
                userAdapter.notifyDataSetChanged();
            }
        }
        else if(url.equals("http://api.app.example/app/u/isFollow")){
            // 已关注则更新状态，未关注则进行关注
            CollectionStatusResult status = (CollectionStatusResult)result;
            // A followed user is marked at once; otherwise a follow request is sent, and its reply
            // is handled by the follow branch above.
            if(status.isCollected()) {
                // 已经关注
                selectedUser.isFollow = 1;
                userAdapter.notifyDataSetChanged();
            }
            else {
                // 未关注, 则进行关注
                load(FollowApi.follow(selectedUser.id));
            }
        }
    }

    /**
     * Ends the pull-to-refresh indicator of the list whose request URL matches, and a failed
     * load-more with its page rolled back. Requirement URLs do nothing.
     */
    @Override
    protected void onRequestFailed(String url) {
        // The page counter moves in steps of 20, so it works as a row offset: a failed load at
        // offset 40 rolls back to 20. At offset 0 only the refresh indicator is ended.
        if (url.equals("http://api.app.example/app/search/getUsersByCategory")
                || url.equals("http://api.app.example/app/search/getUsersByKeyword")) {
            userListView.onRefreshComplete();
            if (userPage > 0) {
                userPage -= 20;
                userListView.onLoadMoreComplete();
            }
        } else if (url.equals("http://api.app.example/app/search/getSkillsByCategory")
                || url.equals("http://api.app.example/app/search/getSkillsByKeyword")) {
            skillListView.onRefreshComplete();
            if (skillPage > 0) {
                skillPage -= 20;
                skillListView.onLoadMoreComplete();
            }
        } else if (url.equals("http://api.service.example/app/search/getRequirementsByCategory")
                || url.equals("http://api.service.example/app/search/getRequirementsByKeyword")) {
        }
    }

}
