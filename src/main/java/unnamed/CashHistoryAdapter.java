/*
 * Binds each withdrawal record to a reused or newly inflated row, showing its title, creation
 * time, amount with two decimals and status text.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;

import java.util.List;

/**
 * 提现记录
 */
public class CashHistoryAdapter extends DataListAdapter<WithdrawRecord> {

    public CashHistoryAdapter(Context context, List<WithdrawRecord> records) {
        super(context, records);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list offers one and inflates a new row only otherwise.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_cash_history, parent, false);
        }
        WithdrawRecord record = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(record.title);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(record.createTime);
        ((TextView) convertView.findViewById(R.id.money)).setText(TextFormatUtils2.get2DecimalValue(String.valueOf(record.money)));
        ((TextView) convertView.findViewById(R.id.tv_status)).setText(record.getStatusString(context));
        return convertView;
    }
}
