/*
 * Shows channel titles as tags, three across. The tag at the index given to the constructor is
 * highlighted with an orange background and white text; every other tag gets a bordered background
 * and the not-checked text colour.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.home.model.Channel;

import java.util.List;

public class ChannelTagAdapter extends DataListAdapter<Channel> {

	/**
	 * Only a non-negative index can match a position, so -1 highlights none. The index is set only
	 * in the constructor.
	 */
	private int selectedIndex = -1;

	class ViewHolder {
		public TextView tags;
	}

	public ChannelTagAdapter(Context context, List<Channel> data, int position) {
		super(context, data);
		this.selectedIndex = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_channel_tags, parent, false);
			holder.tags = (TextView) convertView.findViewById(R.id.tv_tags);

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.tags.getLayoutParams();
			// Three tags share the short side after subtracting 69dp, e.g. (1080 - 207) / 3 =
			// 291px at density 3.
			layoutParams.width = (YYApplication.getInstance().screenShortSide - DensityUtils.dp2px(context, 69.0F)) / 3;
			holder.tags.setLayoutParams(layoutParams);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Channel item = getItem(position);

		holder.tags.setText(item.title);

		// Both branches set the background and the colour, so a recycled view never keeps a stale
		// highlight.
		if (selectedIndex == position) {
			holder.tags.setBackgroundResource(R.drawable.btn_orange_selector);
			holder.tags.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			holder.tags.setBackgroundResource(R.drawable.btn_border_add_pic_shape);
			holder.tags.setTextColor(context.getResources().getColor(R.color.text_not_checked));
		}

		return convertView;
	}

}
