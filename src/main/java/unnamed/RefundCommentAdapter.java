/*
 * Renders refund review comments in a list. Each new row inflates one layout and caches its child
 * views in a holder stored as the view's tag, and recycled rows take the holder back from the tag.
 * Each bind sets the padding by position, then fills role, nickname, verification badge, date,
 * reason and an optional reply block from the RefundComment at that position.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.order.model.RefundComment;

import java.util.List;

public class RefundCommentAdapter extends DataListAdapter<RefundComment> {

	public RefundCommentAdapter(Context context, List<RefundComment> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RefundCommentViewHolder holder;
		if (convertView == null) {
			holder = new RefundCommentViewHolder();
			convertView = inflater.inflate(R.layout.listitem_refund_comment, null);
			holder.roleText = (TextView) convertView.findViewById(R.id.tv_role);
			holder.nicknameText = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.famousIcon = (ImageView) convertView.findViewById(R.id.iv_famous);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
			holder.reasonText = (TextView) convertView.findViewById(R.id.tv_real_reason);
			holder.extraWordLayout = (LinearLayout) convertView.findViewById(R.id.layout_extra_word);
			holder.extraWordText = (TextView) convertView.findViewById(R.id.tv_extra_word);
			convertView.setTag(holder);
		} else {
			holder = (RefundCommentViewHolder) convertView.getTag();
		}

		// Every row gets spacing_twelve top padding. Only the last row (position == getCount() −
		// 1) also gets the same bottom padding, so the list ends with a gap.
		if (position == getCount() - 1) {
			convertView.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.spacing_twelve), 0, context.getResources().getDimensionPixelSize(R.dimen.spacing_twelve));
		} else {
			convertView.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.spacing_twelve), 0, 0);
		}

		RefundComment refundComment = getItem(position);
		// refundType 1 labels the commenter as buyer; any other value labels them as seller.
		holder.roleText.setText(refundComment.refundType == 1 ? context.getString(R.string.buyer) : context.getString(R.string.seller));
		// Nicknames longer than 8 characters are cut to the first 8 plus "...". The shortened
		// value is written back into the item; on a later bind it is 11 characters long and cuts
		// back to the same text.
		if (refundComment.refundNickname.length() > 8) {
			refundComment.refundNickname = refundComment.refundNickname.substring(0, 8) + "...";
		}
		holder.nicknameText.setText(refundComment.refundNickname);
		if (refundComment.isRefundUserIDCardValidated()) {
			holder.famousIcon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the badge's space, so the name and the text after
			// it stay in the same place whether or not the user is verified.
			holder.famousIcon.setVisibility(View.INVISIBLE);
		}
		// Only the text before the first space is shown, so a date followed by a time shows just
		// the date. A value with no space is shown whole.
		holder.dateText.setText(refundComment.refundReviewTime.split(" ")[0]);
		holder.reasonText.setText(refundComment.refundReviewContent);
		// The reply block appears only when a reply exists. It is hidden again otherwise, so a
		// recycled row does not keep an earlier reply.
		if (!StringUtils.isEmpty(refundComment.replyReviewContent)) {
			holder.extraWordLayout.setVisibility(View.VISIBLE);
			// The reply is attributed to the opposite party: when the buyer (type 1) wrote the
			// comment, the reply is labelled as the seller's, and otherwise as the buyer's.
			holder.extraWordText.setText(context.getString(R.string.extra_word,
					refundComment.refundType == 1 ? context.getString(R.string.seller_tell) : context.getString(R.string.buyer_tell), refundComment.replyReviewContent));
		} else {
			holder.extraWordLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	class RefundCommentViewHolder {
		TextView roleText;
		TextView nicknameText;
		ImageView famousIcon;
		TextView dateText;
		TextView reasonText;
		LinearLayout extraWordLayout;
		TextView extraWordText;
	}
}
