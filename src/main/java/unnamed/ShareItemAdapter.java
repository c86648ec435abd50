/*
 * Share sheet adapter that builds each cell in code as a centered TextView, with no layout file.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Share sheet grid: each cell is the label with its icon above it.
 */
public class ShareItemAdapter extends DataListAdapter<ShareItem> {

	public ShareItemAdapter(Context context, List<ShareItem> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is, since its label and icon are reset below.
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(context);
			view.setGravity(Gravity.CENTER);
		}
		ShareItem item = getItem(position);
		view.setText(item.shareItemText);
		// The icon goes in the top slot, above the label; a resource id of 0 shows no icon.
		view.setCompoundDrawablesWithIntrinsicBounds(0, item.shareItemIconRes, 0, 0);
		return view;
	}
}
