/*
 * Supplies banner pages to a Gallery and loads each picture through ImageLoaderHelper, with a
 * large default logo shown until it loads. getCount multiplies the count so positions run far past
 * the list. getItem folds every position back onto the real list, so scrolling past the end wraps
 * to the start.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.home.model.Banner;

import java.util.List;

public class BannerAdapter extends DataListAdapter<Banner> {

	public BannerAdapter(Context context, List<Banner> objects) {
		super(context, objects);
	}

	@Override
	public int getCount() {

		int count = getData().size();

		// with two or more banners the gallery scrolls endlessly: a million rounds, which
		// GalleryFlow starts in the middle of
		return count >= 2 ? count * 1000000 : count;

	}

	@Override
	public Banner getItem(int position) {
		// Wraps the position back into range. With 3 banners, position 1000004 gives 1000004 % 3 =
		// 2, the third banner. With an empty list getCount is 0, so no position reaches this
		// modulo.
		return getData().get(position % getData().size());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_home_banner, null);

			// Each page is made to fill the gallery in both directions.
			Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT);
			convertView.setLayoutParams(layoutParams);

			holder.image = (ImageView) convertView.findViewById(R.id.image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Banner item = getItem(position);

		ImageLoaderHelper.getInstance().displayImage(holder.image, item.picUrl, R.drawable.default_logo_large);
		return convertView;
	}

	class ViewHolder {
		public ImageView image;
	}

}
