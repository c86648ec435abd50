/*
 * Collects a star rating, an optional text review, pictures and, for buyers only, an anonymity
 * choice, then posts them as an order review. Callers start it through evaluateOrder; a non-null
 * comment extra switches the title to the modify text and prefills the form through initData.
 * Rating and text listeners keep the rating and content fields current and gate the publish button
 * on a rating above zero. Publishing uploads local pictures first, appends their remote URLs to
 * the already remote ones and then calls submitComment; a successful response returns RESULT_OK
 * with a flag extra and finishes.
 */
package com.nordavel.yuenr.order.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.model.Image;
import com.nordavel.yuenr.order.model.Order;
import com.nordavel.yuenr.order.model.OrderReviewImage;
import com.nordavel.yuenr.ui.base.BasePublishActivity;
import com.nordavel.yuenr.user.model.Comment;
import com.nordavel.yuenr.view.InterceptTouchRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseResponse;
import unnamed.MediaEntry;
import unnamed.OrderApi2;
import unnamed.QiniuUploader;
import unnamed.StringUtils;
import unnamed.TextChangeWatcher;
import unnamed.TextFormatUtils;
import unnamed.ToastHelper;

/**
 * 订单详情页, 填写评论页面
 */

public class WriteCommentActivity extends BasePublishActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener,
TextChangeWatcher.TextChangeListener {
	private RatingBar ratingBar;
	private ImageView checkImage;
	private EditText commentEdit;
	private InterceptTouchRelativeLayout anonymousLayout;
	private View divider ;
	
	/**
	 * Last value reported by the rating bar; submitComment truncates it to int, so 3.5 is sent as
	 * 3.
	 */
	private float rating;
	/**
	 * Stays null until the text listener fires, so a new review with no typed text is submitted
	 * with null content.
	 */
	private String content;	
	/**
	 * Sent as 1 or 0 only for buyers; seller submissions always send -1 in its place.
	 */
	private boolean anonymous = false;
	
	/**
	 * Falls back to -1 when the caller gave no "orderid" extra.
	 */
	private long orderId;
	/**
	 * Compared only against Order.SELLER; any other value, including the -1 fallback, takes the
	 * buyer path.
	 */
	private int role;
    /**
     * Null when writing a new review; non-null means editing, which changes the title, prefill and
     * initial button state.
     */
    private Comment comment ;

    /**
     * The context is cast to Activity so the result comes back through its onActivityResult with
     * requestCode. The extra keys must match the ones onCreate reads.
     */
    public static void evaluateOrder(Context context, long orderId, int role, Comment comment, int requestCode){
        Intent intent = new Intent(context, WriteCommentActivity.class);
        intent.putExtra("orderid", orderId);
        intent.putExtra("role", role) ;
        intent.putExtra("evaluation", comment) ;
        ((Activity) context).startActivityForResult(intent,requestCode);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderId = getIntent().getLongExtra("orderid", -1);
		role = getIntent().getIntExtra("role", -1);
        comment = (Comment) getIntent().getSerializableExtra("evaluation");
        String title ;
        if(comment == null) title = getString(R.string.title_write_comment) ;
        else title = getString(R.string.order_detail_modify_evaluation) ;
		showTitleWithButton(title, getString(R.string.publish), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
		// setupViews must run before initData. initData writes into the views it finds, and relies
		// on the listeners it registers.
		this.inflateContent(R.layout.activity_write_comment);
		setupViews();
        initData();
	}

	private void setupViews() {
		ratingBar = (RatingBar) findViewById(R.id.rating_bar);
		checkImage = (ImageView) findViewById(R.id.iv_check);
		commentEdit = (EditText) findViewById(R.id.et_comment);
        anonymousLayout = (InterceptTouchRelativeLayout) findViewById(R.id.layout_anonyomus);
        divider = findViewById(R.id.divider) ;

        // Sellers get no anonymity row and no divider, so their anonymous flag can never change.
        if(role == Order.SELLER){
            divider.setVisibility(View.GONE);
            anonymousLayout.setVisibility(View.GONE);
            commentEdit.setHint(getString(R.string.aware_write_comment_seller));
        }else {
            anonymousLayout.disableTouch();
            anonymousLayout.setOnClickListener(this);
            commentEdit.setHint(getString(R.string.aware_write_comment_buyer));
        }
		
		commentEdit.addTextChangedListener(new TextChangeWatcher(R.id.et_comment, this));
		ratingBar.setOnRatingBarChangeListener(this);
		setupPictureGrid(7, false);
	}

    /**
     * When editing, setRating and setText fire the rating and text listeners registered in
     * setupViews. Those listeners fill the rating and content fields that submitComment sends.
     */
    private void initData(){
        if(comment != null){
            if(role == Order.SELLER){ //role = 2 表示卖家
                ratingBar.setRating(comment.sellerReviewScore);
                if(!StringUtils.isEmpty(comment.sellerReviewContent)){
                    commentEdit.setText(comment.sellerReviewContent);
                    commentEdit.setSelection(comment.sellerReviewContent.length());
                }
            }else{
                ratingBar.setRating(comment.buyerReviewScore);
                if(!StringUtils.isEmpty(comment.buyerReviewContent)){
                    commentEdit.setText(comment.buyerReviewContent);
                    commentEdit.setSelection(comment.buyerReviewContent.length());
                }
            }
            if (comment.isAnonymity()) {
                anonymous = true;
                checkImage.setImageResource(R.drawable.checkbox_blue_bg_checked);
            }else {
                anonymous = false;
                checkImage.setImageResource(R.drawable.checkbox_blue_bg_normal);
            }

            // Existing review images are wrapped as media entries built from their id and URL, so
            // the picture grid shows them next to any newly picked local pictures.
            if(comment.imageList != null && !comment.imageList.isEmpty()){
                List<MediaEntry> imageUrls = new ArrayList<MediaEntry>() ;
                for(OrderReviewImage orderReviewImage : comment.imageList){
                    MediaEntry mediaEntry = new MediaEntry(2) ;
                    mediaEntry.timeStamp = orderReviewImage.id;
                    mediaEntry.image = new Image(orderReviewImage.id, orderReviewImage.imageUrl);
                    imageUrls.add(mediaEntry) ;
                }
                pictureAdapter.addImageAndNotify(imageUrls);
            }
            // Editing starts with publish enabled even if the stored score is zero; a new review
            // starts disabled until a rating arrives.
            setRightButtonEnabledCompat(true);
        }else {
            setRightButtonEnabledCompat(false);
        }
    }
	
	
	@Override
	public void onAfterTextChanged(int viewId, String text) {
		switch (viewId) {
		case R.id.et_comment:
			this.content = text;
			// The limit uses TextFormatUtils' formatted length, not String.length(). Above 1002
			// the text is cut with getStringForNum(1000, …); at 1001 or 1002 only the last
			// character is dropped.
			int length = TextFormatUtils.getFormatedLength(content);
			if (length > 1002) {
				content = TextFormatUtils.getStringForNum(1000, content);
                // setText fires this watcher again with the shortened text, so it is measured once
                // more, and the button update happens on the pass that is within the limit.
                commentEdit.setText(content);
                // Moves the cursor to the end, because setText would otherwise leave it at the
                // start.
                commentEdit.setSelection(commentEdit.getText().length());
			} else if (length > 1000) {
				content = content.substring(0, content.length() - 1);
                commentEdit.setText(content);
                commentEdit.setSelection(commentEdit.getText().length());
			} else {
				updatePublishButton();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_anonyomus:
			// The image is chosen from the old flag value, so the flag has to flip after this
			// branch.
			if (anonymous) {
				checkImage.setImageResource(R.drawable.checkbox_blue_bg_normal);
			} else {
				checkImage.setImageResource(R.drawable.checkbox_blue_bg_checked);
			}
			anonymous = !anonymous;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDataReceived(String url, Object data) {
        // Only a successful addReview response is handled; a failed one leaves the screen open
        // with the form intact.
        if (url.equals("http://api.service.example/app/orderNew/addReview")) {
            BaseResponse resp = (BaseResponse)data;
            if(resp.isSuccess()){
                Intent intent = new Intent();
                intent.putExtra("comment_is_succcessful", true);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		this.rating = rating;
		updatePublishButton();
	}
	
	private void updatePublishButton() {
        // A cleared or zero rating disables publish, whatever the text holds.
        if (rating > 0) {
            setRightButtonEnabledCompat(true);
        }else setRightButtonEnabledCompat(false);
	}

	private void publish() {
		showTextLoading(R.string.request_submiting);
        // Remote URLs come from images that are already uploaded, such as those of an edited
        // review; the upload callback adds to this same list, so it must accept addAll.
        final List<String> needPublishImageUrls = pictureAdapter.getRemoteImageUrls();
		List<String> imagePaths = pictureAdapter.getLocalImageUris();
		if(!imagePaths.isEmpty()){
			// Submission waits for the whole batch. On any upload failure a toast is shown, the
			// loading indicator is hidden and nothing is submitted.
			QiniuUploader.getInstance().uploadImages(imagePaths, new QiniuUploader.BatchUploadListener() {
				@Override
				public void onUploadSuccess(List<String> remoteUrls, List<String> localPaths) {
					needPublishImageUrls.addAll(remoteUrls);
					WriteCommentActivity.this.submitComment(needPublishImageUrls);
				}

                @Override
                public void onUploadFailure(int failureIndex, String localFilePath) {
                    ToastHelper.showToast(R.string.upload_cover_failure);
                    hideLoading();
                }
            });
		}else{
			submitComment(needPublishImageUrls);
		}
	}

	private void submitComment(List<String> images) {
        if(role == Order.SELLER){ //卖家
            // The seller path sends -1 for anonymity, and the buyer path sends 1 or 0 from the
            // checkbox state.
            loadPage(OrderApi2.addReview((int) rating, content, orderId, -1, images), R.string.processing);
        }else { //买家
            loadPage(OrderApi2.addReview((int) rating, content, orderId, anonymous ? 1 : 0, images), R.string.processing);
        }
	}
}
