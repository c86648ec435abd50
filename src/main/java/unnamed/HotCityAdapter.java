/*
 * Fills a grid with city name strings, one text view per cell, reusing views through a holder
 * stored in the view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;

import java.util.List;

/*
 * 热门城市 GridView的Adapter
 */
public class HotCityAdapter extends DataListAdapter<String> {

	public HotCityAdapter(Context context, List<String> objects) {
		super(context, objects);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.griditem_hot_city, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each item is the display string itself; there is no model object.
		String item = getItem(position);

		holder.name.setText(item);
		return convertView;
	}

	class ViewHolder {
		public TextView name;
	}

}
