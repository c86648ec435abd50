/*
 * Shared base for fragments showing a pull-to-refresh list of moments: it wires the adapter and
 * click listeners, opens a moment's detail screen and applies what that screen returns, and
 * toggles a like after a login check. Subclasses supply loadMoments, which pages through
 * pageOffset in steps of 20. selectedMoment is shared state: it is set before a detail screen
 * opens or a like is sent, and the later result handlers change that same object, so only one such
 * action is tracked at a time.
 */
package com.nordavel.yuenr.moment.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Image;
import com.nordavel.yuenr.account.ui.EditMultiImageActivity;
import com.nordavel.yuenr.ui.base.BaseLoginFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseResponse;
import unnamed.MomentApi;
import unnamed.Moment;
import unnamed.MomentListAdapter;
import unnamed.DensityUtils;
import unnamed.OnMomentAvatarClickListener;
import unnamed.OnMomentImageClickListener;
import unnamed.OnMomentInvalidPositionClickListener;
import unnamed.OnMomentRecommendClickListener;
import unnamed.LiveListCallback;
import unnamed.RecommendIconAnimator;

public abstract class BaseMomentFragment extends BaseLoginFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, LiveListCallback,
		OnMomentAvatarClickListener, OnMomentImageClickListener,
		OnMomentInvalidPositionClickListener, OnMomentRecommendClickListener {
	public long userId;
	protected List<Moment> moments = new ArrayList<Moment>();
	protected MomentListAdapter adapter;
	/**
	 * Item offset of the page being loaded: 0 is the first page, and each onLoadMore adds 20, so
	 * the third page starts at 40.
	 */
	protected int pageOffset = 0;
	protected PullToRefreshListView listView;
	private Moment selectedMoment;
	private View recommendView;
	private ImageView recommendImage;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// result of the moment detail screen
		if (requestCode == 12289) {
			// Copies the detail screen's recommend count, comment count and like state onto the
			// moment that was opened; a missing extra becomes 0.
			if (resultCode == Activity.RESULT_OK) {
				selectedMoment.recommendNumber = data.getIntExtra(
						"moment_recommend_number", 0);
				selectedMoment.commentNumber = data.getIntExtra(
						"moment_comment_number", 0);
				selectedMoment.likeStatus = data.getIntExtra(
						"moment_is_like", 0);
				adapter.notifyDataSetChanged();
			} else if (resultCode == 2) {
				// the moment was deleted
				adapter.removeDataAndNotify(selectedMoment);
				// The base version does nothing; subclasses override it to show an empty view once
				// the last moment is gone.
				updateEmptyState();
			}

		}
	}

	protected abstract void loadMoments(boolean clear);

	/**
	 * Must run before any data or click handler, since listView and adapter stay null until here;
	 * the fragment registers itself as every moment listener, the item click listener and the pull
	 * listener behind onRefresh and onLoadMore.
	 */
	protected void initListView(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
		adapter = new MomentListAdapter(getActivity(), moments);
		adapter.setOnMomentAvatarClickListener(this);
		adapter.setOnMomentImageClickListener(this);
		adapter.setOnMomentInvalidPositionClickListener(this);
		adapter.setOnMomentRecommendClickListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnPullToRefreshListener(this);
	}

	/**
	 * The index points into the adapter; storing selectedMoment here lets onActivityResult with
	 * code 12289 update the same moment.
	 */
	private void openMomentDetail(int index) {
		selectedMoment = adapter.getItem(index);
		Intent intent = new Intent(getContext(), MomentDetailActivity.class);
		intent.putExtra("moment_id", selectedMoment.id);
		// ChildMomentFragment sends the moment's author, UserMomentFragment its own userId, and
		// any other subclass sends no user_id.
		if (this instanceof ChildMomentFragment) {
			intent.putExtra("user_id",
					selectedMoment.userId);
		} else if (this instanceof UserMomentFragment) {
			intent.putExtra("user_id", userId);
		}
		startActivityForResult(intent,
				12289);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Turns a list position into an adapter index: child lists subtract one, so position 1
		// opens item 0; user moment lists ignore position 1 and subtract two, so position 2 opens
		// item 0; other subclasses keep the position as it is.
		if (this instanceof ChildMomentFragment) {
			position--;
		} else	if (this instanceof UserMomentFragment) {
			if (position == 1) {
				return;
			} else {
				position -= 2;
			}
		} 
		openMomentDetail(position);
	}
	
	protected void updateEmptyState() {

	}

	@Override
	public void onMomentInvalidPositionClick(int position) {
		// This position is passed on without the shift that onItemClick applies.
		openMomentDetail(position);
	}

	@Override
	public void onMomentImageClick(List<Image> images, int position) {
		// Only the image URLs are passed, as a Serializable list, together with the index to show
		// first.
		List<String> imageStringList = new ArrayList<String>();
		for (Image image : images) {
			imageStringList.add(image.imageUrl);
		}
		Intent intent = new Intent(getContext(), EditMultiImageActivity.class);
		intent.putExtra("image_uri_list",
				(Serializable) imageStringList);
		intent.putExtra("current_image_index", position);
		startActivity(intent);
	}

	@Override
	public void onMomentRecommendClick(Moment moment, View recommendView,
			ImageView recommendImage) {
		// Stored first, because the request runs later through onLoginSuccess.
		selectedMoment = moment;
		this.recommendView = recommendView;
		this.recommendImage = recommendImage;

		// 12290 is the code that onLoginSuccess matches to send the like request.
		checkLoginThen(12290);
	}

	@Override
	protected void onLoginSuccess(int code) {
		super.onLoginSuccess(code);
		if (code == 12290) {
			// The icon animates at once toward the opposite of the current like state. The counts
			// change only in onDataReceived, once the server reports success.
			execute(MomentApi.updateDynamicRecommend(selectedMoment.id), false);
			RecommendIconAnimator.getInstance().animateRecommendIcon(
					recommendView, recommendImage, !selectedMoment.isLike(),
					R.drawable.icon_moment_invalid_like_highlight,
					R.drawable.icon_moment_invalid_like);
		}
	}

	@Override
	protected void onDataReceived(String url, Object result) {
		// Handles only the like request: on success it flips likeStatus between 0 and 1 and moves
		// recommendNumber by one, so 0 with 5 recommends becomes 1 with 6; any other likeStatus
		// stays as it is.
		if (url.equals("http://203.0.113.10/app/dynamic/updateDynamicRecommend")) {
			BaseResponse apiResult = (BaseResponse) result;
			if (apiResult.isSuccess()) {
				if (selectedMoment.likeStatus == 1) {
					selectedMoment.likeStatus = 0;
					selectedMoment.recommendNumber--;
				} else if (selectedMoment.likeStatus == 0) {
					selectedMoment.likeStatus = 1;
					selectedMoment.recommendNumber++;
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onRefresh() {
		// Without a network the refresh animation ends with no request; otherwise paging restarts
		// at offset 0, and no loading dialog is shown.
		if (!DensityUtils.isNetworkAvailable(getActivity())) {
			listView.onRefreshComplete();
		} else {
			pageOffset = 0;
			loadMoments(false);
		}
	}

	@Override
	public void onLoadMore() {
		// Moves the offset forward by the page size before loading; a subclass can take it back if
		// the request fails.
		pageOffset += 20;
		loadMoments(false);
	}
}
