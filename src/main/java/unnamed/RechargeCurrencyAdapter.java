/*
 * Shows recharge options as grid cells, each a single TextView reading the coin amount and the
 * price. setClickedItemPosition records the chosen index, and binding paints that cell orange with
 * white text and the others white with black text.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.nordavel.yuenr.R;

import java.util.List;

/**
 * 充值
 */
public class RechargeCurrencyAdapter extends DataListAdapter<RechargeItem> {

	public RechargeCurrencyAdapter(Context context, List<RechargeItem> items) {
		super(context, items);
	}

	/**
	 * -1 means no cell is highlighted. The value is read only when a cell is bound.
	 */
	private int clickedPosition = -1;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CurrencyViewHolder holder = new CurrencyViewHolder();
		if (convertView == null) {
			holder = new CurrencyViewHolder();
			convertView = inflater.inflate(R.layout.griditem_recharge_currency, null);
			// The item is inflated without a parent, so width and height are set here instead:
			// full width and the recharge_item_height dimension.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
			/** can be AbsListView.LayoutParams.FILL_PARENT **/
			AbsListView.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(
					R.dimen.recharge_item_height));
			convertView.setLayoutParams(params);

			// The layout's root view must itself be a TextView, since the holder stores the root
			// cast to TextView.
			holder.label = ((TextView) convertView);
			convertView.setTag(holder);
		} else {
			holder = (CurrencyViewHolder) convertView.getTag();
		}
		RechargeItem item = getItem(position);
		// For goldNum 100 and price 10, the label is "100", then the currency unit, then "10",
		// then the money unit.
		holder.label.setText(Integer.toString(item.goldNum) + context.getString(R.string.unit_currency)
				+ Integer.toString(item.price) + context.getString(R.string.unit_money));

		if (clickedPosition == position) {
			holder.label.setBackgroundResource(R.color.orange);
			holder.label.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			holder.label.setBackgroundResource(R.color.white);
			holder.label.setTextColor(context.getResources().getColor(R.color.text_color_black));
		}

		return convertView;
	}

	class CurrencyViewHolder {
		TextView label;
	}

	public void setClickedItemPosition(int position) {
		this.clickedPosition = position;
	}
}
