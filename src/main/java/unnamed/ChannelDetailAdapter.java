/*
 * Binds channel detail entries to list rows. Each row has a 16:9 cover, the owner's avatar and
 * nickname, a price or free label, and a status area. Rows are sized once, when inflated. Each
 * bind then sets text and visibility for the branch chosen by type, and for type 2 also by
 * segmentType. Type 1 shows media length, type 2 shows live states with a start time or playback
 * length, and any other type shows the owner's location through bindLocation.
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
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.home.model.ChannelDetail;

import java.util.List;

public class ChannelDetailAdapter extends DataListAdapter<ChannelDetail> {

	/**
	 * The row image is the short side less 12dp. At density 3 that is 1080 - 36 = 1044px.
	 */
	private int imageWidth = YYApplication.getInstance().screenShortSide - DensityUtils.dp2px(context, 12.0F);

	public ChannelDetailAdapter(Context context, List<ChannelDetail> data) {
		super(context, data);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_channel_detail, null);
			holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.rl_image);
			holder.topLayout = (RelativeLayout) convertView.findViewById(R.id.rl_top);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.state = (ImageView) convertView.findViewById(R.id.iv_state);

			holder.title = (TextView) convertView.findViewById(io.rong.imkit.R.id.tv_title);
			holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.number = (TextView) convertView.findViewById(R.id.tv_number);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.openOrPassword = (TextView) convertView.findViewById(R.id.tv_open_or_psd);
			holder.duration = (TextView) convertView.findViewById(R.id.tv_dutaion);
			holder.activityLabel = (TextView) convertView.findViewById(R.id.tv_activity_label);

			// Sizing happens only for freshly inflated rows. Recycled rows keep these sizes, which
			// stay valid because imageWidth is fixed for the adapter. A 1044px width gives a
			// height of 1044 * 9 / 16 = 587px, using integer division.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imageLayout
					.getLayoutParams();
			layoutParams.width = imageWidth;
			layoutParams.height = layoutParams.width * 9 / 16;
			holder.imageLayout.setLayoutParams(layoutParams);

			// The top area is the image height plus 25dp, so 587 + 75 = 662px at density 3.
			LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams) holder.topLayout.getLayoutParams();
			topLayoutParams.width = layoutParams.width;
			topLayoutParams.height = layoutParams.height + DensityUtils.dp2px(context, 25.0F);
			holder.topLayout.setLayoutParams(topLayoutParams);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ChannelDetail item = getItem(position);

		holder.nickname.setText(item.userName);

		holder.title.setTextColor(context.getResources().getColor(R.color.text_label_color));
		holder.title.setText(item.name);

		ImageLoaderHelper.getInstance().displayImage(holder.image, item.coverImageUrl, R.drawable.default_logo_large);
		ImageLoaderHelper.getInstance().displayMiddleImage(holder.avatar, item.userImageUrl,
				R.drawable.default_avatar);
		// The private marker is first set from isPrivate. Type 1 and the default type then hide it
		// again, while type 2 leaves it as set here.
		holder.openOrPassword.setVisibility(item.isPrivate ? View.VISIBLE : View.GONE);

		// isFree chooses between the localized free label and a price filled into the yuan_symbol
		// string.
		if (item.isFree()) {
			holder.price.setText(context.getString(R.string.free));
		} else {
			holder.price.setText(formatPrice(item.price));
		}

		// Each branch sets the visibility of state, duration, number and activityLabel itself,
		// because a recycled row still carries the previous entry's settings. Any view a branch
		// leaves alone keeps its old state.
		switch (item.type) {
		case 1:
			holder.state.setVisibility(View.GONE);
			holder.openOrPassword.setVisibility(View.GONE);
			holder.activityLabel.setVisibility(View.VISIBLE);

			// microMediaType 2 picks live_auto; any other value picks live_video.
			holder.activityLabel
					.setText(item.microMediaType == 2 ? R.string.live_auto : R.string.live_video);

			holder.duration.setVisibility(View.VISIBLE);
			holder.duration.setText(context.getString(R.string.home_duration,
					StringUtils.formatHomeDuration(item.microMediaLength)));
			// Clears the address icon that the default branch may have left on a recycled row.
			holder.duration.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.number.setVisibility(View.GONE);
			break;
		case 2:
			holder.number.setVisibility(View.VISIBLE);

			switch (item.segmentType) { // 0:回放 1:直播预告 2/3:直播中
			case 0:

				holder.state.setImageResource(R.drawable.icon_live_playback);
				holder.state.setVisibility(View.VISIBLE);
				holder.duration.setText(
						context.getString(R.string.live_playback_time, StringUtils.formatHomeDuration(item.lvbDuration)));
				holder.duration.setVisibility(View.VISIBLE);
				holder.number.setText(context.getString(R.string.live_playback));
				holder.state.setVisibility(View.VISIBLE);
				break;
			case 1:

				holder.state.setImageResource(R.drawable.icon_live_forecast);
				holder.state.setVisibility(View.VISIBLE);
				holder.duration.setText(context.getString(R.string.live_start_time, TimeUtils.getMDHM(item.streamStart)));
				holder.duration.setVisibility(View.VISIBLE);
				holder.number.setText(context.getString(R.string.live_forecast));
				holder.state.setVisibility(View.VISIBLE);
				break;
			case 2:
			case 3:
				holder.state.setVisibility(View.VISIBLE);
				holder.number.setVisibility(View.VISIBLE);
				holder.duration.setText(context.getString(R.string.live_start_time, TimeUtils.getMDHM(item.streamStart)));
				// The animation resource is set first so that getDrawable returns it for the
				// AnimationDrawable cast and start on the next line.
				holder.state.setImageResource(R.drawable.anim_live_ing);
				((AnimationDrawable) holder.state.getDrawable()).start();
				holder.duration.setVisibility(View.VISIBLE);
				holder.number.setText(context.getString(R.string.home_live_ing_tag));
				holder.state.setVisibility(View.VISIBLE);
				break;
			// An unknown segment type hides the state icon and the number but still shows the
			// playback length.
			default:
				holder.state.setVisibility(View.GONE);
				holder.number.setVisibility(View.GONE);
				holder.number.setText(context.getString(R.string.live_playback));
				holder.duration.setText(
						context.getString(R.string.live_playback_time, StringUtils.formatHomeDuration(item.lvbDuration)));
				holder.duration.setVisibility(View.VISIBLE);
				break;
			}
			holder.activityLabel.setVisibility(View.VISIBLE);
			// For type 2 the label comes from lvbType, not from microMediaType.
			holder.activityLabel.setText(item.lvbType == 2 ? R.string.live_auto : R.string.live_video);
			holder.duration.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			break;
		default:
			holder.state.setVisibility(View.GONE);
			holder.openOrPassword.setVisibility(View.GONE);
			holder.duration.setVisibility(View.VISIBLE);
			holder.duration.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_address, 0, 0, 0);
			// The location text goes into the duration view, next to the address icon set just
			// above.
			bindLocation(holder, item);
			holder.number.setVisibility(View.GONE);
			if (!StringUtils.isEmpty(item.newType)) {
				holder.activityLabel.setVisibility(View.VISIBLE);
				holder.activityLabel.setText(item.newType);
			} else {
				holder.activityLabel.setVisibility(View.GONE);
			}
			break;
		}

		return convertView;
	}

	class ViewHolder {
		public ImageView image;
		public RelativeLayout imageLayout;
		public RelativeLayout topLayout;
		public LinearLayout itemLayout;
		public ImageView avatar;
		public ImageView state;

		public TextView title;
		public TextView nickname;
		public TextView price;
		public TextView number;
		public TextView duration;
		public TextView activityLabel; // 代表了“活动标签”或“类型标签”
		public TextView openOrPassword;
	}

	/**
	 * Shows the most specific place the user has: subDistrict if it exists, else district, else
	 * city. It is called with a ChannelDetail, so ChannelDetail is a Skill.
	 */
	protected void bindLocation(final ViewHolder holder, Skill item) {
		if (item.user.isExistSubDistrict()) {
			holder.duration.setText(item.user.subDistrict);
		} else if (item.user.isExistDistrict()) {
			holder.duration.setText(item.user.district);
		} else {
			holder.duration.setText(item.user.city);
		}
	}

	/**
	 * Fills the yuan_symbol string with the price as formatted by
	 * TextFormatUtils2.get2DecimalValueForSkillList.
	 */
	private String formatPrice(String price) {
		return context.getString(R.string.yuan_symbol, TextFormatUtils2.get2DecimalValueForSkillList(price));
	}

}
