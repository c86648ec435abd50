/*
 * Renders one order per row for either the buyer or the seller view, as chosen by the role given
 * at construction. Each bind fills the image, names, a service-type line that depends on whether
 * the order is micro, live or a regular skill, a highlighted total price, and a colored status. It
 * then decides which action button (pay, cancel, confirm, accept, change price or comment) to
 * show. Each button forwards the order to its own optional listener interface, set through the
 * matching setter, and a null listener makes the click a no-op. Views are recycled through a
 * holder, so every branch resets the visibility it relies on.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.order.model.Order;

public class OrderAdapter extends DataListAdapter<Order> {

	private PayClickListener payListener;
	private CancelClickListener cancelListener;
	private ConfirmClickListener confirmListener;
	private AcceptClickListener acceptListener;
	private ChangePriceClickListener changePriceListener;
	private CommentClickListener commentListener;
	/**
	 * Compared only against Order.BUYER. Any other value is rendered as the seller view.
	 */
	private int role;

	public OrderAdapter(Context context, int role) {
		super(context);
		this.role = role;
	}

	public void setOnOrderItemPayClickListener(PayClickListener listener) {
		payListener = listener;
	}

	public void setOnOrderItemCancelClickListener(CancelClickListener listener) {
		cancelListener = listener;
	}

	public void setOnOrderItemConfirmClickListener(ConfirmClickListener listener) {
		confirmListener = listener;
	}

	public void setOnOrderItemAcceptClickListener(AcceptClickListener listener) {
		acceptListener = listener;
	}

	public void setOnOrderItemChangePriceClickListener(ChangePriceClickListener listener) {
		changePriceListener = listener;
	}

	public void setOnOrderItemCommentClickListener(CommentClickListener listener) {
		commentListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder = null;
		if (convertView == null) {
			holder = new OrderViewHolder();
			// Inflated with a null parent, so the root's layout parameters from the XML are not
			// applied here.
			convertView = inflater.inflate(R.layout.listitem_order, null);
			holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.authIcon = (ImageView) convertView.findViewById(R.id.iv_auth);
			holder.skillNameText = (TextView) convertView.findViewById(R.id.tv_skill);
			holder.userNameText = (TextView) convertView.findViewById(R.id.tv_user);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.serviceTypeText = (TextView) convertView.findViewById(R.id.tv_service_type);
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
			holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
			holder.operateLayout = convertView.findViewById(R.id.operate_btn_layout);
			holder.operateButton = (TextView) convertView.findViewById(R.id.operate_btn);
			holder.microTag = (ImageView) convertView.findViewById(R.id.iv_micro_tag);
			holder.liveTag = (TextView) convertView.findViewById(R.id.iv_live_tag);
			holder.cancelButton = (TextView) convertView.findViewById(R.id.cancel_btn);
			holder.avTag = (TextView) convertView.findViewById(R.id.iv_av);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}
		final Order order = getItem(position);
		ImageLoaderHelper.getInstance().displaySkillSmallImage(holder.avatarImage, order.skillImageUrl,
				R.drawable.default_logo_small);
		holder.skillNameText.setText(order.skillName);
		// The buyer sees the counterpart labelled as seller, and the seller sees a buyer label.
		// The phone number is appended only when contactPhone is non-empty.
		if (StringUtils.isEmpty(order.contactPhone)) {
			holder.userNameText.setText(role == Order.BUYER ? context.getString(R.string.order_list_seller,
					order.nickname) : context.getString(R.string.order_list_buyer, order.nickname));
		} else {
			holder.userNameText.setText(role == Order.BUYER ? context.getString(
					R.string.order_list_seller_with_phone, order.nickname, order.contactPhone) : context.getString(
					R.string.order_list_buyer_with_phone, order.nickname, order.contactPhone));
		}
		
		// Both tags are hidden first so that a recycled row never keeps them. Only a private live
		// order turns avTag back on below.
		holder.liveTag.setVisibility(View.GONE);
		holder.avTag.setVisibility(View.GONE);
		// Micro orders label their type as video or voice by media kind and clear any activity
		// icon on the skill name.
		if (order.isMicroSkill()) {
			holder.microTag.setVisibility(View.GONE);
			holder.timeText.setVisibility(View.GONE);
			holder.serviceTypeText.setText(context.getString(R.string.order_type)
					+ "："
					+ (order.isMicroMediaVideo() ? context.getString(R.string.tab_video) : context
							.getString(R.string.tab_voice)));
			holder.liveTag.setText(R.string.my_skill_title_for_micro);
			holder.skillNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else { // not micro
			// lvbType 2 is labelled audio live, and every other value is labelled video live.
			if (order.isLiveSkill()) {
				holder.microTag.setVisibility(View.GONE);
				holder.timeText.setVisibility(View.GONE);
				holder.serviceTypeText.setText(context.getString(R.string.order_type)
						+ "："
						+ (order.lvbType == 2 ? context.getString(R.string.live_for_audio) : context.getString(R.string.live_for_video)));
				holder.liveTag.setText(context.getString(R.string.live));
				holder.skillNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				// private live tag
				holder.avTag.setVisibility(order.isPrivate ? View.VISIBLE : View.GONE);
			} else {
				holder.liveTag.setText(R.string.skill);
				holder.microTag.setVisibility(View.GONE);
				holder.timeText.setVisibility(View.GONE);
				// Service types 1 to 5 each set the type line. Only 5 (activity) adds the activity
				// icon. Any other value leaves the type line and icon as the recycled row had
				// them.
				switch (order.serviceType) {
				case 2:
					holder.serviceTypeText.setText(context.getString(R.string.order_type) + "："
							+ context.getString(R.string.service_onsite));
					holder.skillNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					break;
				case 3:
					holder.serviceTypeText.setText(context.getString(R.string.order_type) + "："
							+ context.getString(R.string.service_toshop));
					holder.skillNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					break;
				case 4:
					holder.serviceTypeText.setText(context.getString(R.string.order_type) + "："
							+ context.getString(R.string.service_post));
					holder.skillNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					break;
				// 线上
				case 1: {
					holder.serviceTypeText.setText(context.getString(R.string.order_type) + "："
							+ context.getString(R.string.service_online));
					holder.skillNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
					break;
				case 5:
					holder.serviceTypeText.setText(context.getString(R.string.order_type) + "："
							+ context.getString(R.string.service_activity));
					holder.skillNameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_activity, 0, 0, 0);
					break;
				}
			}
		}
		// The float total is formatted through the two-decimal helper, for example 12.5 to
		// "12.50", and then placed in the total-price resource string.
		String unitPrice = TextFormatUtils2.get2DecimalValue(Float.toString(order.totalPrice));
		String price = context.getString(R.string.order_list_total_price, unitPrice);
		// The formatted string must contain "¥". The red color and the 1.15x size run from that
		// symbol to the end, so only the amount is emphasized. Without the symbol, index would be
		// -1 and setSpan would throw.
		int index = price.indexOf("¥");
		SpannableString ss = new SpannableString(price);
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_red)), index,
				price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new RelativeSizeSpan(1.15f), index, price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		holder.priceText.setText(ss);
		// The adapter's role is written onto the order object itself before its status text is
		// requested.
		order.role = role;
		holder.statusText.setText(order.getStatusString(context));
		// For buyers, commented, refunded and canceled orders get grey status text, and everything
		// else is orange.
		if (role == Order.BUYER) {
			if (order.status == Order.STATUS_COMMENTED || order.status == Order.STATUS_REFUNDED || order.status == Order.STATUS_CANCELED) {
				holder.statusText.setTextColor(context.getResources().getColor(R.color.text_color_grey));
			} else {
				holder.statusText.setTextColor(context.getResources().getColor(R.color.orange));
			}
			// An unpaid order gives the buyer both a pay button and a cancel button.
			if (order.status == Order.STATUS_WAIT_PAY) {
				holder.operateLayout.setVisibility(View.VISIBLE);
				holder.operateButton.setText(R.string.go_pay);
				holder.operateButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (payListener != null) {
							payListener.onOrderItemPayClick(order);
						}
					}
				});
				holder.cancelButton.setVisibility(View.VISIBLE);
				holder.cancelButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (cancelListener != null) {
							cancelListener.onOrderItemCancelClick(order);
						}
					}
				});
			} else {
				// Once the service is waiting for confirmation, the buyer gets a single
				// confirm-finish action. Other statuses hide both the operate area and the cancel
				// button.
				if (order.status == Order.STATUS_WAIT_CONFIRM_FINISH) {
					holder.cancelButton.setVisibility(View.GONE);
					holder.operateLayout.setVisibility(View.VISIBLE);
					holder.operateButton.setText(R.string.order_sure_service_finish);
					holder.operateButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (confirmListener != null) {
								confirmListener.onOrderItemConfirmClick(order);
							}
						}
					});
				} else {
					holder.cancelButton.setVisibility(View.GONE);
					holder.operateLayout.setVisibility(View.GONE);
				}
			}
		} else { // role is seller
			// Sellers never see the cancel button. Their grey statuses are refused invite,
			// refunded and waiting for comment.
			holder.cancelButton.setVisibility(View.GONE);
			if (order.status == Order.STATUS_REFUSE_INVITE || order.status == Order.STATUS_REFUNDED || order.status == Order.STATUS_WAIT_COMMENT) {
				holder.statusText.setTextColor(context.getResources().getColor(R.color.text_color_grey));
			} else {
				holder.statusText.setTextColor(context.getResources().getColor(R.color.orange));
			}
			// A seller can accept an order that is waiting for acceptance, or change the price
			// while it is unpaid. Otherwise the operate area is hidden.
			if (order.status == Order.STATUS_WAIT_ACCEPT) {
				holder.operateLayout.setVisibility(View.VISIBLE);
				holder.operateButton.setText(R.string.order_detail_wait_accept_btn_wait);
				holder.operateButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (acceptListener != null) {
							acceptListener.onOrderItemAcceptClick(order);
						}
					}
				});
			} else if (order.status == Order.STATUS_WAIT_PAY) {
				holder.operateLayout.setVisibility(View.VISIBLE);
				holder.operateButton.setText(R.string.change_price);
				holder.operateButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (changePriceListener != null) {
							changePriceListener.onOrderItemChangePriceClick(order);
						}
					}
				});
			} else {
				holder.operateLayout.setVisibility(View.GONE);
			}
		}
		// This runs after both role branches and overrides them. A waiting-for-comment order
		// re-shows the operate area with a comment button, even when the branch above had just
		// hidden it.
		if (order.status == Order.STATUS_WAIT_COMMENT) {
			holder.operateLayout.setVisibility(View.VISIBLE);
			holder.operateButton.setText(R.string.comment);
			holder.operateButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (commentListener != null) {
						commentListener.onOrderItemCommentClick(order);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Cached child views of one order row, stored in the row's tag.
	 */
	class OrderViewHolder {
		public ImageView avatarImage;
		public ImageView authIcon;
		public TextView skillNameText;
		public TextView userNameText;
		public TextView timeText;
		public TextView serviceTypeText;
		public TextView priceText;
		public TextView statusText;
		public TextView liveTag;
		public View operateLayout;
		public TextView operateButton;
		public ImageView microTag;
		public TextView cancelButton;
		public TextView avTag;

		private OrderViewHolder() {
		}
	}

	/**
	 * One single-method callback per action. Each receives the order captured when the row was
	 * bound.
	 */
	public interface PayClickListener {
		void onOrderItemPayClick(Order order);
	}

	public interface CancelClickListener {
		void onOrderItemCancelClick(Order order);
	}

	public interface ConfirmClickListener {
		void onOrderItemConfirmClick(Order order);
	}

	public interface AcceptClickListener {
		void onOrderItemAcceptClick(Order order);
	}

	public interface ChangePriceClickListener {
		void onOrderItemChangePriceClick(Order order);
	}

	public interface CommentClickListener {
		void onOrderItemCommentClick(Order order);
	}
}
