/*
 * Binds the user's own skills to list rows in a ListView-style adapter, reusing inflated rows
 * through a view holder kept in the row's tag. Each bind sets the cover image, duration or
 * location, name, price, buyer and collector counts, and a status hint, then reattaches the click
 * handlers for the current item. Clicks on the buyers, collectors and edit areas go to the
 * optional SkillActionListener. A ticket click asks the hosting activity to start a capture
 * screen.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

public class MySkillAdapter2 extends DataListAdapter<Skill> {

	/**
	 * The red color is resolved once in the constructor rather than on every bind.
	 */
	private int redColor;

	public MySkillAdapter2(Context context) {
		super(context);
		redColor = context.getResources().getColor(R.color.text_color_red);
	}

	/**
	 * May stay null. Every click handler checks it before calling, so clicks are ignored until a
	 * listener is set.
	 */
	private SkillActionListener skillEditListener;

	public void setOnSkillEditClickListener(SkillActionListener listener) {
		skillEditListener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SkillViewHolder holder;
		// A new row is inflated only when there is no recycled view. Its child views are looked up
		// once and cached in the holder so that later binds skip findViewById.
		if (convertView == null) {
			holder = new SkillViewHolder();
			convertView = inflater.inflate(R.layout.listitem_my_skill, parent, false);
			holder.coverImage = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.descriptionText = (TextView) convertView.findViewById(R.id.description);
			holder.addressIcon = (ImageView) convertView.findViewById(R.id.iv_address);
			holder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
			holder.ticketLayout = (LinearLayout) convertView.findViewById(R.id.ll_ticket);
			holder.buyText = (TextView) convertView.findViewById(R.id.tv_buy);
			holder.buyLayout = (LinearLayout) convertView.findViewById(R.id.ll_buy);
			holder.collectText = (TextView) convertView.findViewById(R.id.tv_collect);
			holder.collectLayout = (LinearLayout) convertView.findViewById(R.id.ll_collect);
			holder.extraText = (TextView) convertView.findViewById(R.id.tv_description);
			holder.otherLayout = (LinearLayout) convertView.findViewById(R.id.ll_other);
			convertView.setTag(holder);
		} else {
			holder = (SkillViewHolder) convertView.getTag();
		}
		final Skill skill = getItem(position);
		// image
		if (!StringUtils.isEmpty(skill.coverImageUrl) && skill.coverImageUrl.startsWith("http")) {
			ImageLoaderHelper.getInstance().displaySkillMiddleImage(holder.coverImage, skill.coverImageUrl,
					R.drawable.default_logo_small);
		} else {
			ImageLoaderHelper.getInstance().displayLocalImage(holder.coverImage, 240, 135, skill.coverNativePath,
					R.drawable.default_logo_small);
		}
		// duration or address
		if (skill.isMicroSkill()) {
			holder.addressIcon.setVisibility(View.GONE);
			// duration
			holder.stateText.setText(context.getString(R.string.home_duration,
					StringUtils.formatHomeDuration(skill.microMediaLength)));
			// hide ticket
			holder.ticketLayout.setVisibility(View.GONE);
		} else {
			holder.addressIcon.setVisibility(View.VISIBLE);
			holder.stateText.setText(getLocationText(skill));
			holder.ticketLayout.setVisibility(View.VISIBLE);
		}

		// name
		holder.nameText.setText(skill.name);
		// activity icon
		if (String.valueOf(Skill.SERVICE_TYPE_ACTIVITY).equals(skill.placeType)) {
			holder.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_activity, 0, 0, 0);
		} else {
			holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		// price
		holder.descriptionText.setTextColor(redColor);
		holder.collectText.setText("" + skill.collectionNums);
		holder.buyText.setText("" + skill.orderNum);
		// Only the number is enlarged. For price "99", the text is "99" followed by the currency
		// string, and the 1.15x span covers characters 0 to 2, which is "99" alone.
		if (!skill.isFree()) {
			String price = skill.getPriceSpace();
			SpannableString moneyOfPrice = new SpannableString(price + context.getString(R.string.yuan));
			int burlyEnd = price.length();
			moneyOfPrice.setSpan(new RelativeSizeSpan(1.15f), 0, burlyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.descriptionText.setText(moneyOfPrice);
		} else {
			SpannableString free = new SpannableString(context.getString(R.string.free));
			free.setSpan(new RelativeSizeSpan(1.15f), 0, free.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.descriptionText.setText(free);
		}
		// state
		if (skill.status == Skill.STATUS_VERIFY_FAIL || skill.isExpire()) {
			// verify failed or expired
			if (skill.status == Skill.STATUS_VERIFY_FAIL) {
				holder.extraText.setText(R.string.my_skill_hint_verify_fail);
			} else if (skill.isExpire()) {
				holder.extraText.setText(R.string.my_skill_hint_expire_not_edite);
			}
			holder.extraText.setVisibility(View.VISIBLE);
		} else {
			// online
			if (skill.visibleFlag == Skill.VISIBLE_FLAG_ONLINE) {
				holder.extraText.setVisibility(View.GONE);
			} else if (skill.visibleFlag == Skill.VISIBLE_FLAG_OFFLINE) {
				// offline
				holder.extraText.setText(R.string.my_skill_has_offline);
				holder.extraText.setVisibility(View.VISIBLE);
			}
		}
		// The handlers are replaced on every bind so that they capture this row's skill and
		// position instead of those of the item a recycled view last showed.
		holder.buyLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (skillEditListener != null) {
					skillEditListener.onSkillBuyersClick(skill);
				}
			}
		});
		holder.collectLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (skillEditListener != null) {
					skillEditListener.onSkillCollectorsClick(skill);
				}
			}
		});
		holder.otherLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (skillEditListener != null) {
					skillEditListener.onSkillEditClick(skill, position);
				}
			}
		});
		// The cast requires the adapter's context to be a BaseViewActivity. Any other context
		// throws ClassCastException on click.
		holder.ticketLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((BaseViewActivity) context).startCaptureActivity();
			}
		});
		return convertView;
	}

	class SkillViewHolder {
		private ImageView coverImage;
		private TextView nameText;
		private TextView descriptionText;
		/**
		 * 显示时间or地址
		 */
		private ImageView addressIcon;
		private TextView stateText;
		private LinearLayout ticketLayout;
		private TextView buyText;
		private LinearLayout buyLayout;
		private TextView collectText;
		private LinearLayout collectLayout;
		private TextView extraText;
		private LinearLayout otherLayout;

		private SkillViewHolder() {
		}
	}

	/**
	 * Returns the most specific non-empty place: subDistrict, then district, then city. If all
	 * three are empty, it falls back to a fixed country string.
	 */
	private String getLocationText(Skill skill) {
		if (!StringUtils.isEmpty(skill.subDistrict)) {
			return skill.subDistrict;
		}
		if (!StringUtils.isEmpty(skill.district)) {
			return skill.district;
		}
		if (!StringUtils.isEmpty(skill.city)) {
			return skill.city;
		}
		return context.getString(R.string.china);
	}

	/**
	 * Callbacks for the three tappable areas of a skill row. The edit callback also receives the
	 * row position.
	 */
	public interface SkillActionListener {

		void onSkillBuyersClick(Skill skill);

		void onSkillCollectorsClick(Skill skill);

		void onSkillEditClick(Skill skill, int position);
	}
}
