/*
 * Shows one DistributeEntity per row with a buyer/skill title, a date and a money amount. Row
 * views are inflated against the parent without being attached to it. They are looked up once and
 * kept in a DistributeHolder tag, so the list can reuse them when it recycles the view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.DistributeEntity;

public class DistributeAdapter extends DataListAdapter<DistributeEntity> {
    public DistributeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DistributeHolder holder;
        if (view == null) {
            holder = new DistributeHolder();
            view = inflater.inflate(R.layout.listitem_my_distribution, parent, false);
            holder.name = (TextView) view.findViewById(R.id.tv_name);
            holder.date = (TextView) view.findViewById(R.id.tv_date);
            holder.money = (TextView) view.findViewById(R.id.tv_money);
            view.setTag(holder);
        } else {
            holder = (DistributeHolder) view.getTag();
        }

        DistributeEntity entity = getItem(position);
        // The title is built from buy_title with the buyer name, one of two literal labels chosen
        // by type (2 picks the first) and the skill name. Any exception raised while building it
        // is printed and swallowed, so the date and money are still bound.
        try {
            holder.name.setText(context.getString(R.string.buy_title, entity.buyUserName, entity.type == 2 ? "直播" : "视听", entity.skillName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.date.setText(entity.creDate);
        // Empty money shows "0.00". Any other value is passed to TextFormatUtils2.get2DecimalValue for
        // display.
        holder.money.setText(StringUtils.isEmpty(entity.money) ? "0.00" : TextFormatUtils2.get2DecimalValue(entity.money));
        return view;
    }

    class DistributeHolder {
        private TextView name;
        private TextView date;
        private TextView money;

        private DistributeHolder() {}
    }
}
