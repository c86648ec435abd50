/*
 * Binds rows of an order time list, reusing inflated rows through a holder kept in the tag.
 * getView fills the type, time, name-and-mobile and address fields with the same fixed texts for
 * every row, without reading the item at the given position.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;

public class TimeManagerAdapter extends DataListAdapter<String> {

	public TimeManagerAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TimeViewHolder holder;
		if (convertView == null) {
			holder = new TimeViewHolder();
			// Inflating against the parent with attachToRoot false keeps the layout's own row
			// parameters without adding the row to the list.
			convertView = inflater.inflate(R.layout.listitem_order_time_manager, parent, false);
			holder.typeText = (TextView) convertView.findViewById(R.id.type);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.nameMobileText = (TextView) convertView.findViewById(R.id.name_mobile);
			holder.addressText = (TextView) convertView.findViewById(R.id.address);
			convertView.setTag(holder);
		} else {
			holder = (TimeViewHolder) convertView.getTag();
		}
		// These texts are constant, so every row looks the same whatever String items the adapter
		// holds.
		holder.typeText.setText("平面模特");
		holder.timeText.setText("20:00~22:00");
		holder.nameMobileText.setText("张三13800000000");
		holder.addressText.setText("示例路示例大厦");
		return convertView;
	}

	/**
	 * Cached child views of one row, stored in the row's tag.
	 */
	class TimeViewHolder {
		public TextView typeText;
		public TextView timeText;
		public TextView nameMobileText;
		public TextView addressText;

		private TimeViewHolder() {
		}
	}
}
