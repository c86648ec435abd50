/*
 * Shows related skills as rows with a cover image, a name and a price, and reuses recycled rows
 * through a ViewHolder tag. The price is either the free string or a two-decimal value followed by
 * the yuan string.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.SkillBasicInfo;

public class LiveRelatedSkillAdapter extends DataListAdapter<SkillBasicInfo> {

	public LiveRelatedSkillAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating against parent without attaching gives the row layout params that fit the
			// list.
			convertView = inflater.inflate(R.layout.listitem_live_related_skill, parent, false);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.description = (TextView) convertView.findViewById(R.id.description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SkillBasicInfo skill = getItem(position);
		ImageLoaderHelper.getInstance().displaySkillLargeImage(holder.image, skill.coverImageUrl,
				R.drawable.default_logo_large);
		holder.name.setText(skill.name);

		// The price text goes into the view named description. Free prices show the free string;
		// others show two decimals with the yuan string appended.
		if (StringUtils.isPriceFree(skill.price)) {
			holder.description.setText(context.getString(R.string.free));
		} else {
			holder.description.setText(TextFormatUtils2.get2DecimalValueForSkillList(skill.price)
					+ context.getString(R.string.yuan));
		}

		return convertView;
	}

	/**
	 * Caches the three child views of a row.
	 */
	class ViewHolder {
		private ImageView image;
		private TextView name;
		private TextView description;
	}

}
