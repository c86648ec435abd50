/*
 * Lets the user edit an ordered list of live-session time strings, shown as a left-swipe list with
 * an "add" footer and also as numbered rows in a LinearLayout. Callers launch it through
 * startAddSeriesActivity with the list, a live id and an initial list position. onCreate reads
 * these extras and builds both views, and the title button returns the current list as the
 * "section" extra with RESULT_OK. Add, edit and delete all change sectionList together with the
 * adapter data and, where one exists, the container row tagged with the same index. When the live
 * id is positive, times already in the past are refused for editing.
 */
package com.nordavel.yuenr.live.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;
import com.nordavel.yuenr.view.LiveLeftSwipeListView;

import java.util.ArrayList;

import unnamed.LiveSectionAdapter;
import unnamed.LiveSectionAdapter.OnDeleteClickListener;
import unnamed.TimeUtils;
import unnamed.DialogHelper;
import unnamed.DialogHelper.DoubleButtonListener;
import unnamed.SelectDialogHelper;
import unnamed.SelectDialogHelper.LiveTimeListener;
import unnamed.StringUtils;
import unnamed.ToastHelper;

/**
 * 添加直播系列
 */
public class LiveAddSeriesActivity extends BaseHttpActivity implements
		OnClickListener, OnItemClickListener, OnDeleteClickListener {

	private LiveLeftSwipeListView   seriesListView;
	private LiveSectionAdapter	seriesAdapter;
	/**
	 * Shared ordered list of section times; every add, edit and delete path changes it, and it is
	 * what the title button returns.
	 */
	public ArrayList<String>	sectionList;
	private LinearLayout		seriesContainer;
	private LinearLayout		addSeriesButton;
	/**
	 * Read with a default of -1 when the extra is missing; only a positive value turns on the
	 * check that refuses editing past times.
	 */
	private long				liveId;
	/**
	 * Defaults to 1 when absent and is handed to the swipe list's setPosition after the initial
	 * data is loaded.
	 */
	private int initialPosition;

	/**
	 * The extra keys "section", "_id" and "num" must match those read in readIntentExtras; the
	 * caller receives the edited list in onActivityResult under the same requestCode.
	 */
	public static void startAddSeriesActivity(Activity context,
	        long liveId, ArrayList<String> liveSectionList,int num, int requestCode) {
		Intent intent = new Intent(context, LiveAddSeriesActivity.class);
		intent.putExtra("section", liveSectionList);
		 intent.putExtra("_id", liveId);
		 intent.putExtra("num",num);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentExtras();
		showTitleWithButton(getString(R.string.live_time),
		        getString(R.string.qr_certain), new OnClickListener() {

			        @Override
			        public void onClick(View v) {
				        // Returns the list as it stands; if no extra was passed and nothing was
				        // added, the "section" value is null.
				        Intent intent = new Intent();
				        intent.putExtra("section", sectionList);
				        setResult(RESULT_OK, intent);
				        finish();
			        }
		        });
		inflateContent(R.layout.activity_live_add_series);
		initViews();
	}

	/**
	 * 初始化列表
	 */
	private void readIntentExtras() {
		// The unchecked cast yields null when the extra is absent, which is why initViews and
		// addSection both check for null.
		sectionList=(ArrayList<String>)getIntent().getSerializableExtra("section");
		liveId=getIntent().getLongExtra("_id",-1);
		initialPosition = getIntent().getIntExtra("num", 1);
	}
	
	/**
	 * 初始化布局元素
	 */
	private void initViews() {
		seriesListView = (LiveLeftSwipeListView) findViewById(R.id.lv);

		seriesAdapter = new LiveSectionAdapter(this);
		View addFooter = View.inflate(this, R.layout.view_add_live_series, null);
		seriesListView.addFooterView(addFooter);
		seriesListView.setAdapter(seriesAdapter);
		seriesListView.setOnItemClickListener(this);
		seriesAdapter.setOnDeleteClickListener(this);
		seriesContainer = (LinearLayout) findViewById(R.id.ll_series);

		addSeriesButton = (LinearLayout) addFooter.findViewById(R.id.ll_add);
		addSeriesButton.setOnClickListener(this);
		// With a null or empty list, nothing is drawn and setPosition is not called.
		if (sectionList != null && !sectionList.isEmpty()) {
			// Each entry gets a row in seriesContainer; the container's child count just before
			// each call becomes that row's number and tag, so rows line up with list indexes
			// 0..n-1.
			for (String time : sectionList) {
				if(liveId <= 0 &&seriesContainer.getChildCount()!=0){
					addSectionView(time, true);
				}else{
				addSectionView(time, false);
				}
			}
			seriesAdapter.addData(sectionList);
			seriesAdapter.notifyDataSetChanged();
		  seriesListView.setPosition(initialPosition);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_add:
			// 添加一个直播场次
			addSection();
			break;

		default:
			break;
		}
	}

	/**
	 * 添加一个直播场次的视图
	 */
	protected void addSectionView(String time, boolean isFirst) {
		//获得一个日期，年、月、日、小时、分钟
		String year = time.substring(0, 4);
		// The time must be in "yyyy-MM-dd HH:mm" shape, at least 16 characters, with the fields at
		// these fixed offsets; a shorter string throws StringIndexOutOfBoundsException.
		String month = time.substring(5, 7);
		String day = time.substring(8, 10);
		String hourMin = time.substring(11, 16);

		// The current child count is the zero-based index of the new row; the label shows index +
		// 1 in Chinese numerals, and the tag keeps the index for the click listeners.
		int index = seriesContainer.getChildCount();
		LinearLayout sectionView = (LinearLayout) LayoutInflater.from(this)
		        .inflate(R.layout.view_live_section, seriesContainer, false);
		//设置序号
		((TextView) sectionView.findViewById(R.id.tv_section_index))
		        .setText(getString(R.string.live_section_index,
		                StringUtils.int2Chinese(index + 1)));
		//设置时间
		((TextView) sectionView.findViewById(R.id.tv_live_section_year))
		        .setText(year + "-" + month + "-" + day + "  " + hourMin);
		//将下标设置在标签上
		sectionView.setTag(index);
		sectionView.setOnClickListener(editTimeClickListener);
		seriesContainer.addView(sectionView);

	}

	/**
	 * 当点击直播场次时间条目时
	 */
	protected OnClickListener	editTimeClickListener	= new OnClickListener() {

		                                                 // Uses the row's tag as the index into sectionList,
		                                                 // so the tags must stay in step with the list
		                                                 // (removeSection renumbers them).
		                                                 @Override
		                                                 public void onClick(
		                                                         View v) {
			//获取点击编辑的场次日期的下标
			                                                 final int position = (Integer) v.getTag();
			                                                 //id大于0证明此直播已存在
			                                                 if (liveId > 0
			                                                         && TimeUtils.beforeNow(sectionList.get(
			                                                         		position))) {
			                                                	ToastHelper.showToast(R.string.tips_cannt_edit_live_section_time); // 不可修改过去时间的提示
			                                               		 
			                                                 } else {
				                                                 // The neighbouring times are passed to the dialog as
				                                                 // bounds; with three entries and position 1,
				                                                 // beforeTime is entry 0 and afterTime is entry 2,
				                                                 // while a single entry gets "" for both.
				                                                 String beforeTime = "";
				                                                 String afterTime = "";
				                                                 if (position == 0) {
					                                           //如果是编辑的第一场，那现在之前的一场就不用写
					                                          	 beforeTime = "";
					                                        	 } else {
					                                        		beforeTime = sectionList.get(position-1);
					                                           	 } 
			                                                	 if (position == sectionList.size()-1) {
				                                            //如果要编辑的是最后一场，那他的下一场要为空
				                                               afterTime = "";
				                                                 } else {
				                                                	 afterTime = sectionList.get(position+1);
				                                                 }
			                                            	//显示编辑日期的对话框
				                                                SelectDialogHelper.showSelectLiveTimeDialog(LiveAddSeriesActivity.this,
				                                                sectionList.get(position), beforeTime, afterTime, new LiveTimeListener() {
					                                                      
																	@Override
																	public void onSelectLiveTime(String time) {
						                                            	
						                                           	 // Runs only after the user confirms a time in the
						                                           	 // dialog, and updates both the row text and the list
						                                           	 // entry.
						                                           	 updateSectionTime(position, time);
				                                             	}});
	                                                    	 }

		                                                 }

	                                                 };

	/**
	 * 当点击删除直播场次时
	 */
	protected OnClickListener	deleteClickListener	= new OnClickListener() {

		                                            @Override
		                                            public void onClick(View v) {
			                                            // The tag read here is the row's current index, so a
			                                            // delete after an earlier one still hits the right
			                                            // entry.
			                                            final int position = (Integer) v.getTag();
			                                            DialogHelper.showDoubleButtonDialog(
			                                                    LiveAddSeriesActivity.this,
			                                                    getString(R.string.tip),
			                                                    getString(R.string.tips_delete_live_section),
			                                                    getString(R.string.cancel),
			                                                    getString(R.string.sure_delete),
			                                                    new DoubleButtonListener() {
				                                                    @Override
				                                                    public void onRightButtonClick() {
					                                                    removeSection(position);
				                                                    }

				                                                    @Override
				                                                    public void onLeftButtonClick() {
				                                                    }
			                                                    });
		                                            }
	                                            };

	/**
	 * 删除一个直播场次
	 */
	protected void removeSection(int index) {
		// The view is removed before the list entry so both shift down together and later indexes
		// stay matched.
		seriesContainer.removeViewAt(index);
		//列表删除
		sectionList.remove(index);
		//序号更新
		for(int i=index;i<seriesContainer.getChildCount();i++){
		// Only rows at or after the removed index need renumbering; removing index 1 of four rows
		// moves the old rows 2 and 3 to indexes 1 and 2, relabelled as the 2nd and 3rd sections.
		LinearLayout sectionView = (LinearLayout) seriesContainer
		        .getChildAt(i);
		// update section index
		((TextView) sectionView.findViewById(R.id.tv_section_index))
		        .setText(getString(R.string.live_section_index,
		                StringUtils.int2Chinese(i + 1)));
		// Resetting the tag keeps later edit and delete clicks pointing at the shifted list index.
		sectionView.setTag(i);
		}
	}

	/**
	 * 更新直播场次信息
	 */
	protected void updateSectionTime(int position, String time) {
		// position must be an existing child index; the row's text is reformatted from the same
		// fixed substring offsets used in addSectionView.
		LinearLayout sectionView = (LinearLayout) seriesContainer
		        .getChildAt(position);
		// update section time
		String year = time.substring(0, 4);
		year += "-";
		String month = time.substring(5, 7);
		month += "-";
		String day = time.substring(8, 10);
		String hourMin = time.substring(11, 16);
		((TextView) sectionView.findViewById(R.id.tv_live_section_year))
		        .setText(year + month + day + "  " + hourMin);
		// Replaces the entry in place, so the list size and order of the other entries do not
		// change.
		sectionList.set(position, time);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Clicks are handled only when the swipe list's canClick() allows them.
		if (seriesListView.canClick()) {
			  if (liveId > 0
                 && TimeUtils.beforeNow(sectionList.get(
                         		position))) {
                	ToastHelper.showToast(R.string.tips_cannt_edit_live_section_time); // 不可修改过去时间的提示
               		 
                 } else {

			// Same neighbour rule as the row listener: the first item gets no earlier bound and
			// the last gets no later bound.
			String beforeTime = "";
			String afterTime = "";
			if (position == 0) {
				beforeTime = "";
			} else {
				beforeTime = sectionList.get(position - 1);
			}
			if (position == sectionList.size() - 1) {
				afterTime = "";
			} else {
				afterTime = sectionList.get(position + 1);
			}
			SelectDialogHelper.showSelectLiveTimeDialog(this,
					sectionList.get(position), beforeTime, afterTime,
					new LiveTimeListener() {

						@Override
						public void onSelectLiveTime(String time) {
							// Both the shared list and the adapter's data are updated at the same
							// index before the adapter is refreshed.
							sectionList.set(position, time);
							seriesAdapter.getData().set(position, time);
							seriesAdapter.notifyDataSetChanged();
							// Restores the list's normal state after the edit.
							seriesListView.turnToNormal();
						}
					});
		
		}
	}}

	/**
	 * 添加按钮
	 */
	
	private void addSection() {
		// A null list is replaced by an empty one, so the first section can be added.
		if(sectionList==null){
			sectionList=new ArrayList<String>();
		}
		// count is the current number of sections, checked against the limit of 20 before anything
		// is added.
		int count=sectionList.size();
		if(count==20){
			//当超过时，提示不能超过20个
			ToastHelper.showToast(getString(R.string.tips_over_max_sections));
		}else{
			//取出最后一个，判断时间是否过去了
			String liveTime=count>0?sectionList.get(count-1):null;
			String time;
			// If there is no section or the last one has passed, the new one starts from
			// getLiveSectionTime(). Otherwise it is one day after the last section.
			if(liveTime==null||TimeUtils.beforeNow(liveTime)){
				time=TimeUtils.getLiveSectionTime();
			}else{
				time=TimeUtils.addDay(liveTime,1 );
			}
		//添加
			sectionList.add(time);
			// A section added here goes only into sectionList and the adapter; no row is added to
			// seriesContainer, so the container can hold fewer rows than the list.
			seriesAdapter.addData(time);
			seriesAdapter.notifyDataSetChanged();
			
		}
	}

	/**
	 * 当点击了直播条目的删除按钮
	 */
	@Override
	public void deleteClick(String itemId, final int position) {
		// The removal runs only after the user presses the right-hand confirm button; the left
		// button does nothing.
		DialogHelper.showDoubleButtonDialog(
				LiveAddSeriesActivity.this,
				getString(R.string.tip),
				getString(R.string.tips_delete_live_section),
				getString(R.string.cancel),
				getString(R.string.sure_delete),
				new DoubleButtonListener() {

					@Override
					public void onRightButtonClick() {
						seriesAdapter.removeData(position);
						// A position below the container's row count has a matching row, so
						// removeSection drops the row and the list entry and renumbers; otherwise
						// the entry came from addSection and only the list entry is removed, so
						// each branch removes exactly one list item.
						if (position < seriesContainer.getChildCount()) {
							removeSection(position);
						} else {
							sectionList.remove(position);
						}
						seriesListView.turnToNormal();
					}

					@Override
					public void onLeftButtonClick() {
						
					}
				});
	}

}
