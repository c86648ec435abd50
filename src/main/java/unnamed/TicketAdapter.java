/*
 * Renders a list of Ticket objects as voucher cards, reusing row views through a ViewHolder stored
 * in each view's tag. getView fills the amount, threshold and deadline, builds a scope line from
 * the voucher's skill types and type, then colors the card by status. A balance other than -1
 * downgrades unused tickets whose threshold exceeds it, writing the new status into the Ticket
 * itself. setSelectedPosition and showEnterGone only change fields that getView reads, so a row
 * changes when it is next drawn.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;

import java.util.List;

public class TicketAdapter extends DataListAdapter<Ticket> {

    /**
     * Compared with each ticket's threshold; -1 turns the comparison off.
     */
    private float balance;
    /**
     * The row whose selectedIcon is shown; -1 matches no row because positions start at 0.
     */
    private int selectedPosition = -1;
    /**
     * Only the value 1 matters: it hides selectedCheck on every row, and nothing resets it.
     */
    private int enterGone = -1;

    public TicketAdapter(Context context, List<Ticket> list, float balance) {
        super(context, list);
        this.balance = balance;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void showEnterGone() {
        enterGone = 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled view already carries its holder as its tag, so findViewById runs only when a
        // row is first inflated. Every view set below must be set on each path, or values from the
        // ticket shown there before remain.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.listitem_balance_ticket, null);

            holder.reasonLayout = (LinearLayout) convertView.findViewById(R.id.tv_reason);
            holder.rmbTop = (TextView) convertView.findViewById(R.id.tv_rmb3);
            holder.rmbBottom = (TextView) convertView.findViewById(R.id.tv_rmb4);
            holder.bannerAvatar = (ImageView) convertView.findViewById(R.id.ticket_banner_avatar);
            holder.bannerName = (TextView) convertView.findViewById(R.id.ticket_banner_name);
            holder.bannerNameAgain = (TextView) convertView.findViewById(R.id.ticket_banner_name_again);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.ticket_right);
            holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.ticket_left);
            holder.unbannerName = (TextView) convertView.findViewById(R.id.unbanner_name);
            holder.outDateIcon = (ImageView) convertView.findViewById(R.id.iv_out_date);
            holder.bannerRow = convertView.findViewById(R.id.rel_isbanner);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.ticket_selectedd);  //选中的对号
            holder.selectedCheck = (ImageView) convertView.findViewById(R.id.iv_selected);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Ticket ticket = getItem(position);
        // The float is boxed and unboxed again; only non-negative amounts update rmbTop, formatted
        // from the float's text, so 5.0f is passed as "5.0".
        Float mon = ticket.amount;

        if (mon >= 0) {
            String rmb = TextFormatUtils2.get2DecimalValue(String.valueOf(mon));
            holder.rmbTop.setText(rmb);
        }
        // A threshold of 0 or less hides the condition block; otherwise the raw float text
        // appears, so 100.0f shows "100.0".
        if (ticket.threshold <= 0) {

            holder.reasonLayout.setVisibility(View.GONE);
        } else {
            holder.reasonLayout.setVisibility(View.VISIBLE);
            holder.rmbBottom.setText(String.valueOf(ticket.threshold));
        }

        // Each digit 0, 1 or 2 found anywhere in skillType adds its label followed by the
        // separator 、, so "0,2" gives skill、live、 and substring later cuts the trailing separator.
        // voucher must not be null here.
        StringBuilder ticketType = new StringBuilder();
        String type = ticket.voucher.skillType;
        if (!StringUtils.isEmpty(type)) {
            if (type.contains("0")) {
                ticketType.append(context.getString(R.string.skill)).append("、");
            }
            if (type.contains("1")) {
                ticketType.append(context.getString(R.string.micro_skill_title)).append("、");
            }
            if (type.contains("2")) {
                ticketType.append(context.getString(R.string.live)).append("、");
            }
        }
        // Only STATUS_UNUSED tickets are downgraded, and the change is stored in the list's
        // Ticket. With balance 50 and threshold 100 the status becomes 4, so isCanUse turns false
        // and later redraws keep it. Tickets with status 5 are never downgraded.
        if (balance != -1) {
            if (balance < ticket.threshold && ticket.status == Ticket.STATUS_UNUSED) {
                ticket.status = Ticket.STATUS_UNAVALIABLE_CONDITION;
            }
        }

        // Type 1 hides the avatar row with INVISIBLE, which keeps its space, and shows only a
        // scope line: limits + types + limits_last, or the all-platform text when no type matched.
        if (ticket.voucher.type == 1) {//通用抵用券
            holder.bannerRow.setVisibility(View.INVISIBLE);
            holder.selectedCheck.setVisibility(View.GONE);
            holder.unbannerName.setVisibility(View.VISIBLE);
            if (ticketType.length() > 0) {
                String unBanner = context.getString(R.string.limits) + ticketType.substring(0, ticketType
                        .length() - 1) + context.getString(R.string.limits_last);
                holder.unbannerName.setText(unBanner);
            } else {
                holder.unbannerName.setText(R.string.ticket_platform_all);
            }

        } else {//订制抵用券
            // Other types show selectedCheck. A skillId of 0 shows the owner's avatar and name
            // with a scope line; any other skillId shows the skill name followed by the zyq
            // string.
            holder.selectedCheck.setVisibility(View.VISIBLE);
            if (ticket.voucher.skillId == 0) {
                holder.bannerRow.setVisibility(View.VISIBLE);
                holder.unbannerName.setVisibility(View.GONE);
                ImageLoaderHelper.getInstance().displaySmallImage(holder.bannerAvatar, ticket.voucher.avatarUrl, R.drawable.default_avatar);
                holder.bannerName.setText(ticket.voucher.userName);

                String banner;
                if (ticketType.length() > 0) {
                    banner = context.getString(R.string.limits) + ticket.voucher.userName + context.getString(R.string.limits_middle) + ticketType.substring(0, ticketType
                            .length() - 1) + context.getString(R.string.limits_last);
                    holder.bannerNameAgain.setText(banner);
                } else {
                    banner = context.getString(R.string.limits_banner) + ticket.voucher.userName + context.getString(R.string.limits_banner_last);
                    holder.bannerNameAgain.setText(banner);
                }

            } else {
                holder.bannerRow.setVisibility(View.INVISIBLE);
                holder.unbannerName.setVisibility(View.VISIBLE);
                StringBuilder skillName = new StringBuilder();
                skillName.append(ticket.voucher.skillName).append(context.getString(R.string.zyq));

                holder.unbannerName.setText(skillName.toString());

            }
        }

        // Status sets only the icon, backgrounds and text colors. Used and expired tickets also
        // hide selectedCheck, while usable and condition-failed tickets keep what the type branch
        // chose. Any other status leaves these views as the recycled row had them.
        switch (ticket.status) {
            case Ticket.STATUS_UNUSED:
            // A customized ticket that can be used looks like an unused one; its check mark
            // follows the selection below.
            case Ticket.STATUS_CUSTOMIZED_AVALIABLE:
                holder.outDateIcon.setVisibility(View.GONE);
                holder.leftLayout.setBackgroundResource(R.color.ticket_used_left_normal);
                holder.rightLayout.setBackgroundResource(R.color.ticket_used_right_normal);
                holder.bannerName.setTextColor(context.getResources().getColor(R.color.text_label_color));
                holder.unbannerName.setTextColor(context.getResources().getColor(R.color.text_label_color));
                break;
            case Ticket.STATUS_USED:
                holder.outDateIcon.setVisibility(View.VISIBLE);
                holder.outDateIcon.setImageResource(R.drawable.ticket_used);
                holder.selectedCheck.setVisibility(View.GONE);
                holder.leftLayout.setBackgroundResource(R.color.ticket_used_left);
                holder.rightLayout.setBackgroundResource(R.color.ticket_used_right);
                holder.bannerName.setTextColor(context.getResources().getColor(R.color.text_not_checked));
                holder.unbannerName.setTextColor(context.getResources().getColor(R.color.text_not_checked));
                break;
            case Ticket.STATUS_OUT_OF_DATE:
                holder.outDateIcon.setVisibility(View.VISIBLE);
                holder.selectedCheck.setVisibility(View.GONE);
                holder.leftLayout.setBackgroundResource(R.color.ticket_used_left);
                holder.rightLayout.setBackgroundResource(R.color.ticket_used_right);
                holder.bannerName.setTextColor(context.getResources().getColor(R.color.text_not_checked));
                holder.unbannerName.setTextColor(context.getResources().getColor(R.color.text_not_checked));
                break;
            case Ticket.STATUS_UNAVALIABLE_CONDITION:
                holder.outDateIcon.setVisibility(View.GONE);
                holder.leftLayout.setBackgroundResource(R.color.ticket_used_left);
                holder.rightLayout.setBackgroundResource(R.color.ticket_used_right);
                holder.bannerName.setTextColor(context.getResources().getColor(R.color.text_not_checked));
                holder.unbannerName.setTextColor(context.getResources().getColor(R.color.text_not_checked));
                break;
            default:
                break;
        }
        // Runs after the status switch, so the selection mark does not depend on status and shows
        // even on a used ticket at selectedPosition.
        if (selectedPosition == position)

        {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else

        {
            holder.selectedIcon.setVisibility(View.GONE);
        }
        // Runs last, so it overrides the VISIBLE that the customized branch set.
        if (enterGone == 1) {
            holder.selectedCheck.setVisibility(View.GONE);
        }

        // The deadline string is shown as received, without formatting.
        holder.dateText.setText(ticket.deadline);

        return convertView;
    }

    /**
     * Views looked up once per inflated row and kept in its tag.
     */
    class ViewHolder {
        public LinearLayout reasonLayout;
        public TextView rmbTop;
        public TextView rmbBottom;
        public ImageView bannerAvatar;
        public TextView bannerName;
        public TextView bannerNameAgain;
        public TextView unbannerName;
        public TextView dateText;
        public RelativeLayout leftLayout;
        public RelativeLayout rightLayout;
        public ImageView outDateIcon;
        public View bannerRow;
        public ImageView selectedIcon;
        public ImageView selectedCheck;
    }

}
