/*
 * Shows award entries in grid cells and reports exchange taps to the listener set through
 * setOnExchangeButtonClickListener. getView splits each title into a leading numeric part and the
 * rest, shows the required sum with a currency suffix, and enables the exchange button from
 * isExchanged. A click hands the same two split strings to the listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Award;

import java.util.List;

public class AwardAdapter extends DataListAdapter<Award>{
    /**
     * Called with the award id, the title's numeric prefix as size, the remaining text as unit,
     * and the required sum.
     */
    private OnExchangeButtonClickListener listener;

    public interface OnExchangeButtonClickListener {
        void OnExchangeButtonClick(long id, String size, String unit, int requiredSum);

    }

    public AwardAdapter(Context context, List<Award> datas) {
        super(context, datas);

    }

    public void setOnExchangeButtonClickListener(OnExchangeButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AwardHolder holder = new AwardHolder();
        if (convertView == null) {
            holder = new AwardHolder();
            convertView = inflater.inflate(R.layout.griditem_currency_market, null);
            holder.tvAward = (TextView) convertView.findViewById(R.id.tv_award);
            holder.title = (TextView) convertView.findViewById(R.id.title_content);
            holder.tvRequiredSum = (TextView) convertView.findViewById(R.id.tv_requiredsum);
            holder.btnExchange = (Button) convertView.findViewById(R.id.btn_exchange);
            convertView.setTag(holder);
        }
        else {
            holder = (AwardHolder) convertView.getTag();
        }

        final Award award = getItem(position);

        // Split at the first non-numeric character; a title made only of digits is not split
        char[] chars = award.title.toCharArray();
        // num ends as the index of the first character that TextFormatUtils.isNumeric rejects. For
        // "100MB" that is 3, giving prefix "100" and suffix "MB". A title that starts with a
        // non-numeric character also leaves num at 0, so the whole title goes to the suffix.
        int num = 0;
        for (int i = 0; i < chars.length; i++) {
            if (!TextFormatUtils.isNumeric(Character.toString(chars[i]))) {
                num = i;
                break;
            }
        }

        final String prefix = award.title.substring(0, num);
        final String suffix = award.title.substring(num, award.title.length());

        holder.tvAward.setText(prefix);
        holder.title.setText(suffix);
        // For example, a requiredSum of 50 is shown as 50 followed by the currency string
        // resource.
        holder.tvRequiredSum.setText(award.requiredSum + context.getString(R.string.currency));
        ViewHelper.setViewEnabled(holder.btnExchange, award.isExchanged);
        // The click handler is attached only when isExchanged is true, which matches the enabled
        // state set on the line above.
        if (award.isExchanged) {
            holder.btnExchange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.OnExchangeButtonClick(award.id, prefix, suffix, award.requiredSum);

                }
            });
        }

        return convertView;
    }

    class AwardHolder {
        TextView tvAward;
        TextView title;
        TextView tvRequiredSum;
        Button btnExchange;
    }
}
