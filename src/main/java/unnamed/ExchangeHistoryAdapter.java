/*
 * Renders AwardRecord items as grid cells of an exchange history. Each record's title is split
 * into a leading numeric part and the remaining text, and the cell's background and text colors
 * switch between two schemes by status. Holder views are found once per inflated cell and reused
 * through the view tag, so every call sets all texts and colors again.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.AwardRecord;

import java.util.List;

public class ExchangeHistoryAdapter extends DataListAdapter<AwardRecord> {
    public ExchangeHistoryAdapter(Context context, List<AwardRecord> awardRecords) {
        super(context, awardRecords);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExchangeHistoryHolder holder = new ExchangeHistoryHolder();
        if (convertView == null) {
            holder = new ExchangeHistoryHolder();
            convertView = inflater.inflate(R.layout.griditem_exchange_history, null);
            holder.award = (TextView) convertView.findViewById(R.id.tv_award);
            holder.state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.titleMoney = (TextView) convertView.findViewById(R.id.title_money);
            holder.titleMobileFee = (TextView) convertView.findViewById(R.id.title_mobile_fee);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (ExchangeHistoryHolder) convertView.getTag();
        }
        AwardRecord record = getItem(position);
        char[] chars = record.title.toCharArray();
        // split the title at the first non-numeric character; stays 0 if all are numeric
        int index = 0;
        // The split falls at the first character for which TextFormatUtils.isNumeric is false. If
        // that is the first character, index is also 0. So an all-numeric title and a title that
        // starts with a non-numeric character both give an empty award and the whole title as
        // mobileFee.
        for (int i = 0; i < chars.length; i++) {
            if (!TextFormatUtils.isNumeric(Character.toString(chars[i]))) {
                index = i;
                break;
            }
        }
        // Example: if '3' and '0' pass isNumeric and 'X' does not, the title "30XY" stops the loop
        // at i = 2, giving award "30" and mobileFee "XY".
        String award = record.title.substring(0, index);
        String mobileFee = record.title.substring(index, record.title.length());

        holder.award.setText(award);
        holder.titleMobileFee.setText(mobileFee);
        holder.phone.setText(record.mobile);
        holder.date.setText(record.operTime);
        holder.state.setText(record.getStatusStr(context));
        // Status 1 uses the award background with red title texts and white details; every other
        // status uses the finished background with grey tones. Both branches set the same seven
        // properties, so a recycled cell never keeps the other scheme.
        if (record.status == 1) {
            convertView.setBackgroundResource(R.drawable.bg_exchange_award);
            holder.titleMoney.setTextColor(context.getResources().getColor(R.color.text_color_red));
            holder.titleMobileFee.setTextColor(context.getResources().getColor(R.color.text_color_red));
            holder.award.setTextColor(context.getResources().getColor(R.color.text_color_red));
            holder.state.setTextColor(context.getResources().getColor(R.color.white));
            holder.phone.setTextColor(context.getResources().getColor(R.color.white));
            holder.date.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            convertView.setBackgroundResource(R.drawable.bg_exchange_finished);
            holder.titleMoney.setTextColor(context.getResources().getColor(R.color.text_color_dark_grey));
            holder.titleMobileFee.setTextColor(context.getResources().getColor(R.color.text_color_dark_grey));
            holder.award.setTextColor(context.getResources().getColor(R.color.text_color_dark_grey));
            holder.state.setTextColor(context.getResources().getColor(R.color.text_color_grey));
            holder.phone.setTextColor(context.getResources().getColor(R.color.text_color_grey));
            holder.date.setTextColor(context.getResources().getColor(R.color.text_color_grey));
        }
        return convertView;
    }


    class ExchangeHistoryHolder {
        TextView titleMoney;
        TextView titleMobileFee;
        TextView award;
        TextView state;
        TextView phone;
        TextView date;

        private ExchangeHistoryHolder() {}
    }


}
