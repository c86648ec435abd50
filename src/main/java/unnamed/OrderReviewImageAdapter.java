/*
 * Shows review images as square thumbnails, one ImageView per item. The side length is computed
 * once in the constructor from the screen's short side, so that four thumbnails and their gaps
 * fill a row. Each getView reuses the recycled ImageView, applies that size and center-crop, then
 * hands the item's URL to the shared image loader with a placeholder.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.order.model.OrderReviewImage;

import java.util.List;

/**
 * 订单/服务评论图片评论适配器
 */
public class OrderReviewImageAdapter extends DataListAdapter<OrderReviewImage> {

	private int thumbSize;

	public OrderReviewImageAdapter(Context context, List<OrderReviewImage> data) {
		super(context, data);
		// Two outer margins (spacing_twelve each) and three inner gaps (spacing_ten each) are
		// subtracted from the short side, then the rest is divided by four. For example, 720 −
		// 2×24 − 3×20 = 612 gives 153 px per thumbnail, and integer division drops any remainder.
		thumbSize = (YYApplication.getInstance().screenShortSide - context.getResources().getDimensionPixelSize(R.dimen.spacing_twelve) * 2 - context.getResources()
				.getDimensionPixelOffset(R.dimen.spacing_ten) * 3) / 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			convertView = imageView;
		} else {
			imageView = (ImageView) convertView;
		}
		// Layout params are set on every bind, recycled views included, so every cell ends up
		// thumbSize square.
		imageView.setLayoutParams(new AbsListView.LayoutParams(thumbSize, thumbSize));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		OrderReviewImage reviewImage = getItem(position);
		ImageLoaderHelper.getInstance().displayMiddleImage(imageView, reviewImage.imageUrl, R.drawable.default_logo_small);
		return convertView;
	}
}
