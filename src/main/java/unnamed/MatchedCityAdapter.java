/*
 * Lists strings, one text row each. getView inflates a row only when no recycled view is given,
 * caches its text view in a ViewHolder tag, and writes the item string straight into it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;

public class MatchedCityAdapter extends DataListAdapter<String> {

	public MatchedCityAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_matched_city, parent, false);
			holder.keywordText = (TextView) convertView.findViewById(R.id.keyword);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String keyword = getItem(position);
		holder.keywordText.setText(keyword);
		return convertView;
	}

	class ViewHolder {
		public TextView keywordText;
	}
}
