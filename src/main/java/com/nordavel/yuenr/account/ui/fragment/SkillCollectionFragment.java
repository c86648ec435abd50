/*
 * Shows the current user's collected skills of one type in a pull-to-refresh list, 20 at a time
 * from the collections request. The offset field is the shared paging cursor. onLoadMore moves it
 * forward before asking, both failure handlers step it back, and onDataReceived treats offset 0 as
 * a replace and any other offset as an append. Tapping an item opens its live-play or detail
 * screen with request code 101. A result carrying canceled_collect removes that item from the list
 * locally.
 */
package com.nordavel.yuenr.account.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.ui.base.BaseHttpFragment;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.LiveListCallback;
import unnamed.HomeSkillLikeAdapter;
import unnamed.SkillApi;

/**
 * 我的收藏
 */
public class SkillCollectionFragment extends BaseHttpFragment implements LiveListCallback,
        AdapterView.OnItemClickListener {

    private PullToRefreshListView listView;
    private HomeSkillLikeAdapter adapter;
    /**
     * -1 until read from the "skill_type" argument; sent with every collections request.
     */
    private int skillType = -1;
    private int offset = 0;
    /**
     * Backing list handed to the adapter. It is changed in place, and each change is followed by
     * notifyDataSetChanged.
     */
    private List<Skill> skills = new ArrayList<Skill>();
    /**
     * Position of the last tapped item, used to find the row to drop when the opened screen
     * reports that the collection was canceled.
     */
    private int selectedPosition = -1;

    public static SkillCollectionFragment newInstance(int type) {
        SkillCollectionFragment fragment = new SkillCollectionFragment();
        Bundle args = new Bundle();
        args.putInt("skill_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            skillType = getArguments().getInt("skill_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return addContentView(inflater, R.layout.fragment_skill_collection);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        adapter = new HomeSkillLikeAdapter(getContext(), skills);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnPullToRefreshListener(this);
        // The first page is fetched through execute with false, while refresh and load-more go
        // through load.
        execute(SkillApi.getMyCollections(offset, 20, skillType), false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // returning from the detail screen that was opened for the clicked item
                case 101:
                    // Checking hasExtra and reading with a default of false means only an explicit
                    // true removes the item.
                    if (data.hasExtra("canceled_collect")
                            && data.getBooleanExtra("canceled_collect", false)) {
                        skills.remove(selectedPosition);
                        adapter.notifyDataSetChanged();
                        // If items remain, nothing more is needed. Removing the last one shows the
                        // empty text with the title for the current type.
                        if (skills != null && skills.size() != 0) {
                            return;
                        }
                        showNoDataWithText(getString(R.string.skill_collections_no_data, getTitleForType(skillType)));
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDataReceived(String url, Object data) {
        super.onDataReceived(url, data);
        if (url.equals("http://api.app.example/app/skill/getMyCollections")) {
            ResultListData d = (ResultListData) data;
            // Offset 0 is the first load or a refresh, so existing items are dropped before the
            // new page is added.
            if (offset == 0) {
                skills.clear();
                listView.onRefreshComplete();
            } else {
                listView.onLoadMoreComplete();
            }
            // A total of 0 empties the list and shows the type-specific empty text. Otherwise
            // load-more stays on while fewer than totalSize items are held, for example 40 of 45.
            if (d.totalSize != 0) {
                skills.addAll(d.resultList);
                adapter.notifyDataSetChanged();
                listView.setCanLoadMore(skills.size() < d.totalSize);
            } else {
                skills.clear();
                adapter.notifyDataSetChanged();
                showNoDataWithText(getString(R.string.skill_collections_no_data, getTitleForType(skillType)));
            }
        }
    }

    @Override
    protected void onRequestFailed(String url) {
        super.onRequestFailed(url);
        if (url.equals("http://api.app.example/app/skill/getMyCollections")) {
            if (offset == 0) {
                listView.onRefreshComplete();
            } else {
                // Takes back the +20 from onLoadMore, so the next load-more asks for the same page
                // again; for example, a failed request at offset 40 leaves the offset at 20.
                offset -= 20;
                listView.onLoadMoreComplete();
            }
        }
    }

    @Override
    protected void onErrorResponse(String url, String errorCode, String message) {
        super.onErrorResponse(url, errorCode, message);
        if (url.equals("http://api.app.example/app/skill/getMyCollections")) {
            if (offset == 0) {
                listView.onRefreshComplete();
            } else {
                // The same rollback as onRequestFailed, applied when the server replies with an
                // error.
                offset -= 20;
                listView.onLoadMoreComplete();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        Skill skill = (Skill) parent.getAdapter().getItem(position);
        // Live skills open the live-play screen, and others open the detail screen with their
        // type. Both use request code 101, which onActivityResult handles.
        if (skill.isLiveSkill()) {
            ((BaseViewActivity) getActivity()).startLivePlayActivityForResult(skill.id, 101);
        } else {
            ((BaseViewActivity) getActivity()).startUserSkillDetailActivity(skill.id, 101, skill.type);
        }
    }

    @Override
    public void onRefresh() {
        offset = 0;
        load(SkillApi.getMyCollections(offset, 20, skillType));
    }

    @Override
    public void onLoadMore() {
        // Moves forward by one page of 20 before the request; the failure handlers undo this step.
        offset += 20;
        load(SkillApi.getMyCollections(offset, 20, skillType));
    }

    /**
     * Maps a skill type to the title used in the empty-state text. An unknown type, including the
     * default -1, gives an empty string.
     */
    private String getTitleForType(int type) {
        switch (type) {
            case Skill.TYPE_NORMAL:
                return getString(R.string.my_skill_title_for_skill);
            case Skill.TYPE_MICRO:
                return getString(R.string.my_skill_title_for_micro);
            case Skill.TYPE_LIVE:
                return getString(R.string.my_skill_title_for_live);
            case Skill.TYPE_ACTIVITY:
                return getString(R.string.my_skill_title_for_acitivty);
        }
        return "";
    }
}
