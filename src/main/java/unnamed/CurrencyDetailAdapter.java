/*
 * Binds each GoldRecord to a recycled row of the currency detail list. The row's views are looked
 * up once per inflated row and cached in the view tag as a CurrencyDetailHolder. Each call then
 * writes the behavior text, the signed amount, the time and the divider state.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;

import java.util.List;

public class CurrencyDetailAdapter extends DataListAdapter<GoldRecord> {

	public CurrencyDetailAdapter(Context context, List<GoldRecord> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CurrencyDetailHolder holder = new CurrencyDetailHolder();
		if (convertView == null) {
			holder = new CurrencyDetailHolder();
			convertView = inflater.inflate(R.layout.listitem_currency_detail, null);
			holder.behavior = (TextView) convertView.findViewById(R.id.tv_behavior);
			holder.currencyDetail = (TextView) convertView.findViewById(R.id.tv_currency_detail);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.bottomLine = convertView.findViewById(R.id.bottom_line);
			convertView.setTag(holder);
		} else {
			holder = (CurrencyDetailHolder) convertView.getTag();
		}
		GoldRecord gold = getItem(position);

		holder.behavior.setText(gold.getBehaviorString(context));
		// payOrEarn 2 is shown as a gain, in orange with a plus sign; any other value is shown as
		// a spend, in black with a minus sign. For example, goldNum 30 gives "+30" or "-30",
		// followed by the currency string.
		if (gold.payOrEarn == 2) {
			holder.currencyDetail.setTextColor(context.getResources().getColor(R.color.orange));
			holder.currencyDetail.setText("+" + gold.goldNum + context.getString(R.string.currency));
		} else {
			holder.currencyDetail.setTextColor(context.getResources().getColor(R.color.text_color_black));
			holder.currencyDetail.setText("-" + gold.goldNum + context.getString(R.string.currency));
		}
		holder.time.setText(gold.createTime);
		// Only the last row hides its bottom divider. The else branch must show it again because a
		// recycled row may have been the last row before.
		if (position == getCount() - 1) {
			ViewHelper.goneView(holder.bottomLine);
		} else {
			ViewHelper.showView(holder.bottomLine);
		}
		return convertView;
	}

	class CurrencyDetailHolder {
		TextView behavior;
		TextView currencyDetail;
		TextView time;
		TextView state;
		View bottomLine;

		private CurrencyDetailHolder() {}
	}

}
