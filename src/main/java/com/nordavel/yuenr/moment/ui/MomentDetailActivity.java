/*
 * Shows one moment (post) with its author, images, skill tag, likers and paged comments, and lets
 * the user like it, comment or reply to a comment. Requests go out through execute or loadPage,
 * and their responses come back through onDataReceived, which uses the request URL to choose the
 * handler. The first detail response fills the detail field and bindDetail copies it into the list
 * fields that the adapters display. Like and comment actions first pass a login check and then
 * continue in onLoginSuccess. On back, the caller receives the updated counts if a like or comment
 * response arrived.
 */
package com.nordavel.yuenr.moment.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordavel.lib.view.pulltorefresh.PullToRefreshListView;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.account.model.Image;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.account.ui.EditMultiImageActivity;
import com.nordavel.yuenr.ui.base.BaseLoginActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.OnItemClickListener;
import unnamed.MomentApi;
import unnamed.ReviewResult;
import unnamed.RecommendResult;
import unnamed.MomentImageAdapter;
import unnamed.CommentListAdapter;
import unnamed.UserAvatarClickListener;
import unnamed.MomentDetail;
import unnamed.MomentComment;
import unnamed.RightActionListener;
import unnamed.LikerAdapter;
import unnamed.TextChangeWatcher;
import unnamed.TextChangeWatcher.TextChangeListener;
import unnamed.ImageLoaderHelper;
import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.ViewHelper;
import unnamed.RecommendIconAnimator;
import unnamed.LiveListCallback;

/**
 * Acts as the listener for clicks, grid and list item taps, liker taps, comment avatar taps, text
 * changes and pull-to-refresh or load-more events, so each callback below is wired in initViews.
 */
public class MomentDetailActivity extends BaseLoginActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, OnItemClickListener,
		UserAvatarClickListener, TextChangeListener,
		LiveListCallback {
	/**
	 * Taken from the launching intent; it is -1 when the extra is absent, and every request below
	 * sends it unchanged.
	 */
	private long momentId;
	private EditText commentEdit;
	private Button sendButton;
	private PullToRefreshListView pullToRefreshList;
	private ListView listView;
	private View headerView;

	private ImageView avatarView;
	private ImageView idCardView;
	private TextView nameView;
	private TextView contentView;
	private TextView locationView;
	private GridView imageGrid;
	private View skillView;
	private TextView skillText;
	private View skillWrapper;
	private TextView commentCountView;
	private RecyclerView likersList;
	private TextView recommendCountView;
	private View recommendButton;
	private ImageView recommendIcon;
	private View emptyCommentView;

	private MomentImageAdapter imageAdapter;
	private CommentListAdapter commentAdapter;
	private LikerAdapter likerAdapter;

	private List<Image> images = new ArrayList<Image>();
	/**
	 * Parallel to images, one URL per image in the same order, so a grid position can be passed
	 * straight to the image viewer as the current index.
	 */
	private List<String> imageUrls = new ArrayList<>();
	/**
	 * Null until the first detail response arrives; clicks and setResultAndFinish read it without
	 * a check.
	 */
	private MomentDetail detail;

	private List<User> likers = new ArrayList<User>();
	/**
	 * Holds the comments the list shows; with zero reviews it holds a single placeholder item
	 * flagged isEmptyItem instead of real comments.
	 */
	private List<MomentComment> comments = new ArrayList<MomentComment>();

	/**
	 * Reply mode is on while replyPrefix is non-empty; replyContent is the typed text after the
	 * prefix, and replyIndex points into both comments and detail.reviews.
	 */
	private String replyPrefix;
	private String inputText;
	private String replyContent;
	private int replyIndex;
	/**
	 * Local like state and count, changed as soon as the user taps, before the server answers;
	 * bindDetail resets them from detail.
	 */
	private boolean liked = false;
	private int recommendCount = 0;
	/**
	 * Set only by like and comment responses, and it decides whether setResultAndFinish returns
	 * data.
	 */
	private boolean dataChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		momentId = intent.getLongExtra("moment_id", -1L);
		long authorId = intent.getLongExtra("user_id", -1L);
		// The delete button is shown only when the moment's author is the signed-in user.
		boolean menuEnabled = getYYApplication().isSameUser(authorId);
		showTitleWithButton(getString(R.string.moment_detail_title), getString(R.string.common_delete),
				new RightActionListener(this));
		setRightButtonVisibility(menuEnabled ? View.VISIBLE : View.GONE);
		inflateContent(R.layout.activity_moment_detail);
		initViews();
		loadDetail(true);
	}

	@Override
	protected void onRetry() {
		loadDetail(true);
	}

	@Override
	public void onBackPressed() {
		setResultAndFinish();
	}

	/**
	 * Returns the detail's like count, review count and like status with RESULT_OK, but only after
	 * a like or comment response; otherwise it finishes without setting a result.
	 */
	private void setResultAndFinish() {
		if (dataChanged) {
			Intent data = new Intent();
			data.putExtra("moment_recommend_number", detail.recommendCount);
			data.putExtra("moment_comment_number", detail.reviewCount);
			data.putExtra("moment_is_like", detail.likeStatus);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	private void initViews() {
		commentEdit = (EditText) findViewById(R.id.edit_comment);
		sendButton = (Button) findViewById(R.id.btn_send);
		pullToRefreshList = (PullToRefreshListView) findViewById(R.id.load_more_list_view);
		
		listView = pullToRefreshList.getRefreshableView();
		// The header is added before setAdapter because older Android versions reject
		// addHeaderView on a ListView that already has an adapter.
		headerView = getLayoutInflater().inflate(R.layout.header_moment_detail, null);
		emptyCommentView = headerView.findViewById(R.id.no_comment);
		listView.addHeaderView(headerView);
		avatarView = (ImageView) headerView.findViewById(R.id.img_avatar);
		idCardView = (ImageView) headerView.findViewById(R.id.img_idcard);
		nameView = (TextView) headerView.findViewById(R.id.txt_name);
		contentView = (TextView) headerView.findViewById(R.id.txt_content);
		locationView = (TextView) headerView.findViewById(R.id.txt_location);
		imageGrid = (GridView) headerView.findViewById(R.id.grid_image);
		skillView = headerView.findViewById(R.id.view_skill);
		skillText = (TextView) headerView.findViewById(R.id.txt_skill);
		skillWrapper = headerView.findViewById(R.id.layout_skill);
		commentCountView = (TextView) headerView
				.findViewById(R.id.txt_comment_number);
		likersList = (RecyclerView) headerView.findViewById(R.id.like_list);

		recommendCountView = (TextView) headerView
				.findViewById(R.id.txt_like_number);
		recommendButton = headerView.findViewById(R.id.btn_like);
		recommendIcon = (ImageView) headerView.findViewById(R.id.img_like);
		
		headerView.findViewById(R.id.layout_total_views_wrapper).setVisibility(
				View.GONE);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		likersList.setLayoutManager(layoutManager);
		imageAdapter = new MomentImageAdapter(this, images);
		likerAdapter = new LikerAdapter(this, likers);
		commentAdapter = new CommentListAdapter(this, comments, 0, this);
		imageGrid.setAdapter(imageAdapter);
		likersList.setAdapter(likerAdapter);
		listView.setAdapter(commentAdapter);
		likerAdapter.setOnItemClickListener(this);
		imageGrid.setOnItemClickListener(this);
		listView.setOnItemClickListener(this);
		pullToRefreshList.setOnPullToRefreshListener(this);

		commentEdit.addTextChangedListener(new TextChangeWatcher(
				R.id.edit_comment, this));
		avatarView.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		skillView.setOnClickListener(this);
		recommendButton.setOnClickListener(this);

		// Starts disabled; updateSendButton enables it once there is text beyond any reply prefix.
		ViewHelper.disableView(sendButton);
	}

	/**
	 * Copies detail into the views and into the lists shared with the adapters, then resyncs liked
	 * and recommendCount so the optimistic state restarts from server data.
	 */
	private void bindDetail() {
		ImageLoaderHelper.getInstance().displayMiddleImage(avatarView,
				detail.avatarUrl, R.drawable.ic_default_avatar);
		idCardView.setVisibility(detail.isIDCardValidated() ? View.VISIBLE
				: View.INVISIBLE);
		nameView.setText(detail.nickname);
		contentView.setText(detail.content);
		if (!StringUtils.isEmpty(detail.location)) {
			locationView.setVisibility(View.VISIBLE);
			locationView.setText(detail.location);
		} else {
			locationView.setVisibility(View.GONE);
		}
		images.clear();
		images.addAll(detail.images);
		imageAdapter.notifyDataSetChanged();
		imageUrls.clear();
		for (Image img : images) {
			imageUrls.add(img.imageUrl);
		}

		// Without a skill tag, the skill row is hidden and the wrapper gets a top margin in its
		// place; with one, the margin is zero.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) skillWrapper
				.getLayoutParams();
		if (StringUtils.isEmpty(detail.skillName)) {
			skillView.setVisibility(View.GONE);
			layoutParams.topMargin = getResources().getDimensionPixelSize(
					R.dimen.moment_skill_margin);
			skillWrapper.setLayoutParams(layoutParams);
		} else {
			skillView.setVisibility(View.VISIBLE);
			skillText.setText(detail.skillName);
			layoutParams.topMargin = 0;
			skillWrapper.setLayoutParams(layoutParams);
		}

		// likers
		likers.clear();
		likers.addAll(detail.recommendUsers);
		likerAdapter.notifyDataSetChanged();
		recommendCountView.setText(String.valueOf(detail.recommendCount));
		recommendIcon.setImageResource(detail.isLike() ? R.drawable.icon_moment_invalid_like_highlight : R.drawable.icon_moment_invalid_like);
		
		// comments
		commentCountView.setText(String.valueOf(detail.reviewCount));

		comments.clear();
		// With zero reviews a placeholder item is added, so comments.size() is 1 and the check of
		// 1 < 0 afterwards turns load-more off.
		if (detail.reviewCount <= 0) {
			emptyCommentView.setVisibility(View.VISIBLE);
			MomentComment comment = new MomentComment();
			comment.isEmptyItem = true;
			comments.add(comment);
		} else {
			emptyCommentView.setVisibility(View.GONE);
			comments.addAll(detail.reviews);
		}
		commentAdapter.setTotalSize(detail.reviewCount);
		commentAdapter.notifyDataSetChanged();
		liked = detail.isLike();
		recommendCount = detail.recommendCount;
	}

	private void loadDetail(boolean progress) {
		// Always asks for the first page of 10 reviews; it is used for both the first load and
		// pull-to-refresh.
		execute(MomentApi.getDynamicDetail(momentId, 10), progress);
	}

	private void loadMoreReviews() {
		// The offset is the number of comments already held, so after two pages of 10 the next
		// request starts at 20; comments added locally also move this offset.
		execute(MomentApi.getDynamicReviews(momentId, comments.size(), 10), false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_avatar:
			startUserMomentActivity(detail.userId);
			break;
		case R.id.view_skill:
			startUserSkillDetailActivity(detail.skillId, detail.skillType);
			break;
		case R.id.btn_send:
			// Sending and liking go through the login check. Action ids 11 and 10 are handled in
			// onLoginSuccess.
			checkLoginThen(11);
			break;
		case R.id.btn_like:
			checkLoginThen(10);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onLoginSuccess(int actionId) {
		super.onLoginSuccess(actionId);
		if (actionId == 10) {
			execute(MomentApi.updateDynamicRecommend(momentId), false);
			liked = !liked;
			updateRecommendState();
			RecommendIconAnimator.getInstance()
					.animateRecommendIcon(recommendButton, recommendIcon,
							liked, R.drawable.icon_moment_invalid_like, R.drawable.icon_moment_invalid_like_highlight);
		} else if (actionId == 11) {
			if (StringUtils.isEmpty(replyPrefix)) {
				// A top-level comment sends 0 as the parent review id; a reply sends the id of the
				// review at replyIndex.
				loadPage(MomentApi.addDynamicReview(momentId, 0L, replyContent), R.string.moment_commenting);
			} else {
				loadPage(MomentApi.addDynamicReview(momentId,
						detail.reviews.get(replyIndex).id, replyContent), R.string.moment_replying);
			}
		}
	}

	@Override
	public void onItemClick(RecyclerView parent, int position) {
		// The position indexes likers directly, because the horizontal list holds no headers.
		long userId = likers.get(position).id;
		startUserMomentActivity(userId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (parent.getId() == R.id.grid_image) {
			Intent intent = new Intent(this, EditMultiImageActivity.class);
			intent.putExtra("image_uri_list", (Serializable)imageUrls);
			intent.putExtra("current_image_index", position);
			intent.putExtra("is_show_title_delete_button", false);
			startActivity(intent);
		} else if (position >= listView.getHeaderViewsCount() && !comments.get(position - 1 - 1).isEmptyItem) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(commentEdit, InputMethodManager.SHOW_FORCED);
			// Clearing first runs onAfterTextChanged with the old prefix, and since "" lacks it,
			// reply mode resets. The new prefix is then set, and the following setText calls
			// updateSendButton with empty replyContent, which leaves send disabled.
			commentEdit.setText("");
			replyPrefix = getString(R.string.moment_reply_prefix,
					comments.get(position - 1 - 1).nickname);
			commentEdit.setText(replyPrefix);
			commentEdit.setSelection(replyPrefix.length());
			replyIndex = position - 1 - 1;
		}
	}

	@Override
	protected void onDataReceived(String url, Object data) {
		if (url.equals("http://203.0.113.10/yuenr/dynamic/getDynamicDetail")) {
			pullToRefreshList.onRefreshComplete();
			detail = (MomentDetail) data;
			bindDetail();
			// Load-more stays on while fewer comments are held than the server's total review
			// count.
			pullToRefreshList.setCanLoadMore(comments.size() < detail.reviewCount);
		} else if (url.equals("http://203.0.113.10/yuenr/dynamic/getDynamicReviews")) {
			pullToRefreshList.onLoadMoreComplete();
			List<MomentComment> newComments = (List<MomentComment>) data;
			if (newComments != null && newComments.size() > 0) {
				emptyCommentView.setVisibility(View.GONE);
				// New pages are appended to both detail.reviews and comments, which keeps
				// replyIndex valid for both lists.
				detail.reviews.addAll(newComments);
				comments.addAll(newComments);
			}
			commentAdapter.setTotalSize(detail.reviewCount);
			commentAdapter.notifyDataSetChanged();
			pullToRefreshList.setCanLoadMore(comments.size() < detail.reviewCount);
		} else if (url.equals("http://203.0.113.10/app/dynamic/updateDynamicRecommend")) {
			// Only detail is updated here; the visible count and likers already changed in
			// updateRecommendState.
			dataChanged = true;
			applyRecommendResult((RecommendResult) data);
		} else if (url.equals("http://203.0.113.10/yuenr/dynamic/addDynamicReview")) {
			dataChanged = true;
			ReviewResult result = (ReviewResult) data;
			if (result.isSuccess()) {
				// A zero count means the list still holds the placeholder at index 0, so it is
				// removed before the new comment goes in.
				if (detail.reviewCount == 0) {
					emptyCommentView.setVisibility(View.GONE);
					comments.remove(0);
				}
				int msg = StringUtils.isEmpty(replyPrefix) ? R.string.moment_commented
						: R.string.moment_replied;
				ToastHelper.showToast(msg);

				MomentComment mc = new MomentComment();
				mc.id = result.reviewId;
				mc.content = replyContent;
				mc.userId = getYYApplication().currentUser.id;
				if (!StringUtils.isEmpty(replyPrefix)) {
					mc.replyUserId = detail.reviews.get(replyIndex).userId;
					mc.replyNickname = detail.reviews.get(replyIndex).nickname;
					mc.replyReviewId = detail.reviews.get(replyIndex).id;
				}
				mc.createTime = getString(R.string.moment_just_now);
				mc.profileImage = getYYApplication().currentUser.profileImage;
				mc.nickname = getYYApplication().currentUser.nickname;
				mc.isIDCardValidated = getYYApplication().currentUser.isIDCardValidated;

				// The new comment is put first in both lists so that their indexes stay aligned.
				detail.reviews.add(0, mc);
				comments.add(0, mc);

				detail.reviewCount++;
				pullToRefreshList.setCanLoadMore(detail.reviews.size() < detail.reviewCount);
				commentCountView.setText(String.valueOf(detail.reviewCount));
				commentAdapter.setTotalSize(detail.reviewCount);
				commentAdapter.notifyDataSetChanged();
				
				commentEdit.setText("");
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
			}
		} else if (url.equals("http://203.0.113.10/yuenr/dynamic/delDynamic")) {
			// Result code 2 tells the caller that the moment was deleted.
			setResult(2);
			finish();
		}
	}

	@Override
	protected void onRequestFailed(String url) {
		if (url.equals("http://203.0.113.10/yuenr/dynamic/getDynamicDetail")) {
			pullToRefreshList.onRefreshComplete();
		} else if (url.equals("http://203.0.113.10/yuenr/dynamic/getDynamicReviews")) {
			pullToRefreshList.onLoadMoreComplete();
		}
	}

	/**
	 * A result of 1 marks a like and 0 an unlike, and any other value or a failed result leaves
	 * detail unchanged. The current user is added to or removed from recommendUsers only if not
	 * already in that state.
	 */
	private void applyRecommendResult(RecommendResult result) {
		if (result.isSuccess()) {
			if (result.result == 1) {// like
				detail.likeStatus = 1;
				++detail.recommendCount;
				int index = indexOfCurrentUser(detail.recommendUsers);
				if (index < 0) {
					detail.recommendUsers.add(0, YYApplication.getInstance().currentUser);
				}
			} else if (result.result == 0) {// unlike
				detail.likeStatus = 0;
				--detail.recommendCount;
				int index = indexOfCurrentUser(detail.recommendUsers);
				if (index >= 0) {
					detail.recommendUsers.remove(index);
				}
			}
		}
	}

	/**
	 * Applies the local toggle: the count moves by one and the current user is put first among the
	 * likers or removed from them.
	 */
	private void updateRecommendState() {
		if (liked) {
			++recommendCount;
			int index = indexOfCurrentUser(likers);
			if (index < 0) {
				likers.add(0, YYApplication.getInstance().currentUser);
				likerAdapter.notifyDataSetChanged();
			}
		} else {
			--recommendCount;
			int index = indexOfCurrentUser(likers);
			if (index >= 0) {
				likers.remove(index);
				likerAdapter.notifyDataSetChanged();
			}
		}
		recommendCountView
				.setText(recommendCount > 99 ? "99+" : recommendCount + "");
	}

	/**
	 * Linear scan that returns the index of the first user matching the signed-in user, or -1 when
	 * none does.
	 */
	private int indexOfCurrentUser(List<User> users) {
		int index = -1;
		for (int i = 0; i < users.size(); ++i) {
			User user = users.get(i);
			if (getYYApplication().isSameUser(user.id)) {
				index = i;
				break;
			}
		}
		return index;
	}

	@Override
	protected void onErrorResponse(String url, String code, String message) {
		super.onErrorResponse(url, code, message);
		if (url.equals("http://203.0.113.10/yuenr/dynamic/getDynamicDetail")) {
			pullToRefreshList.onRefreshComplete();
		} else if (url.equals("http://203.0.113.10/yuenr/dynamic/getDynamicReviews")) {
			pullToRefreshList.onLoadMoreComplete();
		}
	}

	@Override
	public void onRefresh() {
		loadDetail(false);
	}

	@Override
	public void onLoadMore() {
		loadMoreReviews();
	}

	@Override
	public void onAfterTextChanged(int viewId, String text) {
		inputText = text;
		if (StringUtils.isEmpty(replyPrefix) || inputText.contains(replyPrefix)) {
			updateSendButton();
		} else {
			replyPrefix = "";
			commentEdit.setText("");
		}
	}

	/**
	 * Strips the prefix by its length, so with an 8-character prefix and 12 characters typed,
	 * replyContent is the last 4; send is enabled only when that remainder is non-empty.
	 */
	private void updateSendButton() {
		if (!StringUtils.isEmpty(replyPrefix)) {
			replyContent = inputText.substring(replyPrefix.length());
		} else {
			replyContent = inputText;
		}
		ViewHelper.setViewEnabled(sendButton, !StringUtils.isEmpty(replyContent));
	}

	@Override
	public void onUserAvatarClick(MomentComment comment) {
		startUserMomentActivity(comment.userId);
	}
}
