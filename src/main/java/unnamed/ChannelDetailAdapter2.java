/*
 * Turns a list of Live items into channel-detail rows, reusing row views through a ViewHolder
 * stored as the view's tag. A new row gets its views looked up and its image area sized once, to
 * the shared itemWidth at 16:9. Every bind then refills the cover, title, video label, avatar,
 * price, nickname, status and private marker from the item. The status block picks forecast,
 * playback or live-now, and hides or clears those views otherwise so a recycled row keeps no old
 * state.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.live.model.Live;

public class ChannelDetailAdapter2 extends DataListAdapter<Live> {
	/**
	 * Width in pixels given to each row's image area; computed once in the constructor and shared
	 * by every row.
	 */
	private int itemWidth;
	public ChannelDetailAdapter2(Context context) {
		super(context);
		// Short screen side minus 12dp, so the row keeps the same width in either orientation;
		// e.g. a 1080px short side at density 3 gives 1080 - 36 = 1044px.
		itemWidth = YYApplication.getInstance().screenShortSide - DensityUtils.dp2px(context, 12);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Only a fresh row is inflated and sized; a recycled row already carries its holder and
		// its resized layout params.
		if (convertView == null) {
			vh = new ViewHolder();
			View view = inflater.inflate(R.layout.listitem_channel_detail, null);
			vh.imageContainer = (RelativeLayout) view.findViewById(R.id.rl_image);
			vh.topLayout = (RelativeLayout) view.findViewById(R.id.rl_top);
			vh.itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
			vh.image = (ImageView) view.findViewById(R.id.iv_image);
			vh.avatar = (ImageView) view.findViewById(R.id.iv_avatar);
			vh.state = (ImageView) view.findViewById(R.id.iv_state);
			vh.title = (TextView) view.findViewById(R.id.tv_title);
			vh.nickname = (TextView) view.findViewById(R.id.tv_nickname);
			vh.number = (TextView) view.findViewById(R.id.tv_number);
			vh.price = (TextView) view.findViewById(R.id.tv_price);
			vh.openOrPsd = (TextView) view.findViewById(R.id.tv_open_or_psd);
			vh.duration = (TextView) view.findViewById(R.id.tv_dutaion);
			vh.activityLabel = (TextView) view.findViewById(R.id.tv_activity_label);
			// 高度按照16:9的比例设置
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vh.imageContainer.getLayoutParams();
			params.width = itemWidth;
			// Multiplying before the integer division keeps precision: 1044 * 9 / 16 = 587px.
			params.height = params.width * 9 / 16;
			vh.imageContainer.setLayoutParams(params);

			LinearLayout.LayoutParams topparams = (LinearLayout.LayoutParams) vh.topLayout
					.getLayoutParams();
			topparams.width = params.width;
			// The top block is the image height plus 25dp, e.g. 587 + 75 = 662px at density 3.
			topparams.height = params.height + DensityUtils.dp2px(context, 25);
			vh.topLayout.setLayoutParams(topparams);

			convertView = view;
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Everything below is set on every call, because a recycled view still shows the item it
		// was last bound to.
		final Live live = getItem(position);

		ImageLoaderHelper.getInstance().displayImage(vh.image, live.segmentPic,
				R.drawable.default_logo_large);
		vh.title.setText(live.skillName);
		vh.activityLabel.setText(live.isVideoLive() ? R.string.live_video : R.string.live_auto);

		ImageLoaderHelper.getInstance().displayMiddleImage(vh.avatar, live.profileImageUrl,
				R.drawable.default_avatar);
		bindPrice(vh, live);

		vh.nickname.setText(live.nickname);
		// The checks run in this order, so an item that matches more than one state shows the
		// first match: forecast, then playback, then live now.
		if (live.isForecastLiveSkill()) {
			vh.number.setText(context.getString(R.string.live_forecast));
			vh.number.setVisibility(View.VISIBLE);
			vh.state.setImageResource(R.drawable.icon_live_forecast);
			vh.duration.setText(context.getString(R.string.live_start_time,
					TimeUtils.getLiveStartTime(live.streamStart)));
			vh.state.setVisibility(View.VISIBLE);
		} else if (live.isPlayBack()) {
			vh.number.setText(context.getString(R.string.live_playback));
			vh.number.setVisibility(View.VISIBLE);
			vh.state.setImageResource(R.drawable.icon_live_playback);
			vh.duration.setText(context.getString(R.string.live_playback_time,
					StringUtils.formatHomeDuration((int) live.lvbDuration)));
			vh.state.setVisibility(View.VISIBLE);
		} else if (live.isCurrentLiveSkill()) {
			vh.number.setText(context.getString(R.string.home_live_ing_tag));
			vh.number.setVisibility(View.VISIBLE);
			vh.state.setImageResource(R.drawable.anim_live_ing);
			vh.state.setVisibility(View.VISIBLE);
			((AnimationDrawable) vh.state.getDrawable()).start();
			vh.duration.setText(context.getString(R.string.live_start_time,
					TimeUtils.getLiveStartTime(live.streamStart)));
		} else {
			// No known state: the label and icon are hidden and the duration is cleared so no
			// earlier status stays visible.
			vh.number.setVisibility(View.GONE);
			vh.state.setVisibility(View.GONE);
			vh.duration.setText("");
		}
		vh.openOrPsd.setVisibility(live.isPrivate ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * Free items show the free string; others show the price with two decimals inside the
	 * yuan_symbol format string. Subclasses can override this to change price display.
	 */
	protected void bindPrice(ViewHolder vh, Live live) {
		if (live.isFree()) {
			vh.price.setText(context.getString(R.string.free));
		} else {
			vh.price.setText(context.getString(R.string.yuan_symbol,
					TextFormatUtils2.get2DecimalValueForSkillList(live.price)));
		}
	}

	/**
	 * Holds a row's child views so rebinding needs no findViewById; one instance lives in each
	 * row's tag.
	 */
	public class ViewHolder {
		public ImageView image;
		public TextView title;
		public ImageView avatar;
		public TextView nickname;
		public TextView number;
		public TextView price;
		public TextView openOrPsd;
		public RelativeLayout imageContainer;
		public LinearLayout itemLayout;
		public RelativeLayout topLayout;
		public TextView duration;
		public TextView activityLabel;
		public ImageView state;

		protected ViewHolder() {
		}
	}

}
