/*
 * Shows the user's learn entries in a list that pages 20 at a time, with pull-to-refresh,
 * load-more, tap-to-open and delete. pageOffset is shared state: refresh resets it to 0, and
 * load-more adds 20 before each request. Responses come back through onDataReceived, which
 * replaces the list for offset 0 and appends for later offsets. A delete keeps the entry in
 * pendingDeleteLearn until the server confirms, and only then removes it from the list.
 */
package com.nordavel.yuenr.home.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.home.model.LearnEntity;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;
import com.nordavel.yuenr.view.listview.FastListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.UserApi;
import unnamed.BaseResponse;
import unnamed.LearnListAdapter;
import unnamed.ListUtils;

public class UserLearnActivity extends BaseHttpActivity implements LearnListAdapter.OnItemDeleteListener,AdapterView.OnItemClickListener,FastListView.OnFreshOrLoadListener{

	// **********************************************************************************************
	// **** Member variables
	// **********************************************************************************************
	private FastListView learnList;

	private LearnListAdapter learnAdapter;
	private List<LearnEntity> learnEntities = new ArrayList<LearnEntity>();
	/**
	 * Index of the first entry requested, always a multiple of 20.
	 */
	private int pageOffset;
	/**
	 * Entry whose deletion is awaiting the server reply; it is removed from the list only on
	 * success.
	 */
	private LearnEntity pendingDeleteLearn;
	private View emptyView;
	

	// **********************************************************************************************
	// **** Activity Life-cycle Callbacks
	// **********************************************************************************************

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		showTitle(getString(R.string.home_learn_list));
		inflateContent(R.layout.activity_user_learn);
		initViews();
		// The first page loads with offset 0; refresh and load-more later go through execute
		// instead.
		load(UserApi.getUserLearnList(pageOffset, 20));
	}

	// **********************************************************************************************
	// **** Initialize Component UI
	// **********************************************************************************************

	private void initViews() {

		learnList = (FastListView) findViewById(R.id.lv);
		learnList.setOnItemClickListener(this);
		learnAdapter = new LearnListAdapter(UserLearnActivity.this, learnEntities);
		learnList.setAdapter(learnAdapter);
		learnAdapter.setOnItemDeleteClickListener(this);
		
		emptyView = findViewById(R.id.live_empty);
		learnList.setFreshOrLoadListener(this);
	}

	// **********************************************************************************************
	// **** Request Callbacks
	// **********************************************************************************************

	@Override
	protected void onDataReceived(String url, Object object) {
		super.onDataReceived(url, object);
		if (url.equals("http://api.app.example/app/u/getUserLearn")) {

			ResultListData<LearnEntity> list = (ResultListData<LearnEntity>) object;
			// An empty page clears the list and shows the empty view only for the first page; on
			// later pages it just turns load-more off.
			if(ListUtils.isNullOrEmpty(list.resultList)){
				if(pageOffset==0){
					learnList.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					learnEntities.clear();
					learnAdapter.notifyDataSetChanged();
				}
				learnList.setCanLoadMore(false);
				learnList.noticeFreshDone(true, true);
			}else{
				learnList.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				
				// A refresh replaces the list, while later pages are appended.
				if(pageOffset==0){
					learnEntities.clear();
				}
				learnList.noticeFreshDone(true, false);
				learnEntities.addAll(list.resultList);
				learnAdapter.notifyDataSetChanged();
				
				// A short page means the end: for example, with 45 entries the offsets 0, 20 and
				// 40 return 20, 20 and 5 items, and the page of 5 turns load-more off.
				if(list.resultList.size()<20){
					learnList.setCanLoadMore(false);
				}else{
					learnList.setCanLoadMore(true);
				}
			}
			
		} else if(url.equals("http://api.app.example/app/u/deleteUserLearn")){
			BaseResponse response = (BaseResponse) object;
			if(response.isSuccess()){
				// If the list becomes empty after the delete, the empty view replaces it.
				learnEntities.remove(pendingDeleteLearn);
				learnAdapter.notifyDataSetChanged();
				if(ListUtils.isNullOrEmpty(learnEntities)){
					learnList.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The tapped position is used directly as an index into learnEntities, and the skill type
		// picks the screen to open.
		switch(learnEntities.get(position).skillType){
		case 2: // 直播
			startLivePlayActivity(learnEntities.get(position).skillId);
			break;
		default:
			startUserSkillDetailActivity(learnEntities.get(position).skillId,learnEntities.get(position).skillType);
			break;
		}
	}

	@Override
	public void deleteClick(LearnEntity learn, int position) {
		// The entry is kept so the success reply can find what to remove.
		pendingDeleteLearn = learn;
		load(UserApi.deleteUserLearn(learn.skillId));
	}

	@Override
	public void onNeedFresh() {
		pageOffset=0;
		execute(UserApi.getUserLearnList(pageOffset, 20), false);
	}

	@Override
	public void onNeedLoad() {
		// The offset moves forward before the request, so each load asks for the next 20 entries.
		pageOffset +=20;
		execute(UserApi.getUserLearnList(pageOffset, 20), false);
	}
}
