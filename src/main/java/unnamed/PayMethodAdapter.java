/*
 * Lists payment methods in rows, marking one as selected with a check icon. Each ConfigItem
 * supplies the icon resource, the name, an optional hint and an enabled flag.
 * setClickedItemPosition only records the index, and the check marks change on the next bind.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;

import java.util.List;

public class PayMethodAdapter extends DataListAdapter<ConfigItem> {

	public PayMethodAdapter(Context context, List<ConfigItem> items) {
		super(context, items);
	}

	/**
	 * -1 means nothing is selected. A new value shows only once the list rebinds its rows.
	 */
	private int selectedPosition = -1;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PayMethodViewHolder holder = new PayMethodViewHolder();
		if (convertView == null) {
			holder = new PayMethodViewHolder();
			convertView = inflater.inflate(R.layout.listitem_recharge_currency, null);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.iv_pay_method);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check_pay_method);
			holder.nameText = ((TextView) convertView.findViewById(R.id.tv_pay_method));
			holder.hintText = (TextView) convertView.findViewById(R.id.tv_hint_pay_method);
			holder.bottomLine = convertView.findViewById(R.id.bottom_line);
			convertView.setTag(holder);
		} else {
			holder = (PayMethodViewHolder) convertView.getTag();
		}
		ConfigItem item = getItem(position);
		// The item's code is used directly as a drawable resource id.
		holder.iconImage.setImageResource(item.code);
		holder.nameText.setText(item.name);
		// The hint row is hidden when the item's value is empty and shown with that text
		// otherwise.
		if(StringUtils.isEmpty(item.value)) {
			holder.hintText.setVisibility(View.GONE);
		} else {
			holder.hintText.setVisibility(View.VISIBLE);
			holder.hintText.setText(item.value);
		}
		// The enabled flag only changes the name color here. It does not block selection.
		if (item.enabled) {
			holder.nameText.setTextColor(context.getResources().getColor(R.color.black));
		} else {
			holder.nameText.setTextColor(context.getResources().getColor(R.color.text_color_grey));
		}
		// The divider is hidden under the last row only, as given by getCount(), and shown on
		// every other row.
		if (position == getCount() - 1) {
			ViewHelper.goneView(holder.bottomLine);
		} else {
			ViewHelper.showView(holder.bottomLine);
		}
		if (selectedPosition == position) {
			holder.checkIcon.setImageResource(R.drawable.ic_state_identified);
		} else {
			holder.checkIcon.setImageResource(R.drawable.ic_state_unidentified);
		}

		return convertView;
	}

	class PayMethodViewHolder {
		ImageView iconImage;
		ImageView checkIcon;
		TextView nameText;
		TextView hintText;
		View bottomLine;
	}

	public void setClickedItemPosition(int position) {
		this.selectedPosition = position;
	}
}
