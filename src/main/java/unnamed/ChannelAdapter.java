/*
 * Binds channels to cells that show a title and a square picture. Every picture frame gets the
 * same side length, computed once per adapter from the screen's short side.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.home.model.Channel;

import java.util.List;

public class ChannelAdapter extends DataListAdapter<Channel> {

	/**
	 * Two cells share the short side after subtracting 60dp. With a 1080px short side at density
	 * 3, (1080 - 180) / 2 = 450px per side.
	 */
	private int itemSize = (YYApplication.getInstance().screenShortSide - DensityUtils.dp2px(context, 60.0F)) / 2;

	public ChannelAdapter(Context context, List<Channel> data) {
		super(context, data);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_channel, null);
			holder.title = (TextView) convertView.findViewById(io.rong.imkit.R.id.tv_title);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.ll_pic);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Channel item = getItem(position);

		holder.title.setText(item.title);

		// The square size is applied on every bind, not only when the view is inflated, so
		// recycled views get it too.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imageLayout.getLayoutParams();
		layoutParams.height = itemSize;
		layoutParams.width = itemSize;
		holder.imageLayout.setLayoutParams(layoutParams);
		ImageLoaderHelper.getInstance().displayImage(holder.image, item.picUrl, R.drawable.default_logo_large);
		return convertView;
	}

	class ViewHolder {
		public ImageView image;
		public TextView title;

		public LinearLayout imageLayout;
	}

}
