/*
 * Binds market entries to rows showing a corner count, a title, a summary, a course image, the
 * seller's avatar and nickname, and a highlighted price. The buy listener is fixed at
 * construction. Both the buy button and a tap on the row body report the same position and item to
 * it.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;

import java.util.List;

/**
 * 市场问题列表适配器
 */
public class MarketListAdapter extends DataListAdapter<MarketItem> {

	public MarketListAdapter(Context context, List<MarketItem> lists, OnBuyClickListener listener) {
		super(context, lists);
		this.buyListener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_market, null);
			holder.cornerText = (TextView) convertView.findViewById(R.id.tv_corner_text);
			holder.titleText = (TextView) convertView.findViewById(io.rong.imkit.R.id.tv_title);
			holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
			holder.skillImage = (ImageView) convertView.findViewById(R.id.iv_skill);
			holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_user);
			holder.nicknameText = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.buyText = (TextView) convertView.findViewById(R.id.tv_buy);
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
			holder.rowView = convertView.findViewById(R.id.rl_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// cornerMark is turned into text with Integer.toString, because setText given a bare int
		// would look up a string resource instead.
		final MarketItem item = getItem(position);
		// 角标文字
		holder.cornerText.setText(Integer.toString(item.cornerMark));
		// 课程标题
		holder.titleText.setText(item.title);
		// 技能简介
		holder.contentText.setText(item.content);
		// 技能图片
		ImageLoaderHelper.getInstance().displayImage(holder.skillImage, item.skillImageUrl, R.drawable.default_logo_large);
		// 用户头像
		ImageLoaderHelper.getInstance().displayImage(holder.avatarImage, item.profileImageUrl, R.drawable.default_avatar);
		// 用户昵称
		holder.nicknameText.setText(item.nickname);

		// The display price is formatted into the skill_price string, and its first occurrence is
		// then found and colored. For example, if the format gives "Price: 30" for "30", the span
		// covers characters 7 to 9, end exclusive.
		String priceText = context.getString(R.string.skill_price, item.getPrice(context));
		int priceStart = priceText.indexOf(item.getPrice(context));
		SpannableString spannable = new SpannableString(priceText);
		// The span length comes from another getPrice call, so it matches the text that indexOf
		// found.
		spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.market_price_color)), priceStart, priceStart +
				item.getPrice(context).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		holder.priceText.setText(spannable);

		// 购买
		holder.buyText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both handlers are rebound on every bind so they carry this row's position and
				// item; with a null listener, taps do nothing.
				if (buyListener != null) {
					buyListener.onBuyClick(position, item);
				}
			}
		});
		// A tap on the row body fires the same buy callback as the button.
		holder.rowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (buyListener != null) {
					buyListener.onBuyClick(position, item);
				}
			}
		});

		return convertView;
	}

	/**
	 * 技能购买接口
	 */
	public interface OnBuyClickListener {
		public void onBuyClick(int position, MarketItem item);
	}

	/**
	 * Set only by the constructor, and may be null.
	 */
	private OnBuyClickListener buyListener;

	class ViewHolder {
		TextView cornerText, // 角标文字
				titleText, // 标题
				contentText,// 技能简介
				nicknameText, // 昵称
				buyText, // 购买按钮
				priceText; // 价格
		ImageView skillImage, // 课程图片
				avatarImage; // 头像
		View rowView;
	}
}
