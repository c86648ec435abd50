/*
 * Shows related services from a list passed at construction, each as a cover image, a name and a
 * price. The price is either the free string or a two-decimal value followed by the yuan string.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.SkillBasicInfo;

import java.util.List;

public class LiveRelatedServiceAdapter extends DataListAdapter<SkillBasicInfo> {

	public LiveRelatedServiceAdapter(Context context, List<SkillBasicInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing parent with attachToRoot false gives the row layout params that suit the
			// parent, without adding the row to it.
			convertView = inflater.inflate(R.layout.listitem_live_related_service, parent, false);
			holder.cover = (ImageView) ViewHelper.findViewById(convertView, R.id.cover);
			holder.title = (TextView) ViewHelper.findViewById(convertView, R.id.title);
			holder.price = (TextView) ViewHelper.findViewById(convertView, R.id.price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SkillBasicInfo skill = getItem(position);
		
		ImageLoaderHelper.getInstance().displaySkillLargeImage(holder.cover, skill.coverImageUrl,
				R.drawable.default_logo_large);

		holder.title.setText(skill.name);
		
		// StringUtils.isPriceFree decides the free case. Otherwise the yuan string is appended
		// with no space.
		if(StringUtils.isPriceFree(skill.price)){
			holder.price.setText(context.getString(R.string.free));
		}else{
			holder.price.setText(TextFormatUtils2.get2DecimalValueForSkillList(skill.price) + context.getString(R.string.yuan));
		}
		return convertView;
	}

	/**
	 * Static because it needs no reference to the adapter.
	 */
	static class ViewHolder {
		ImageView cover;
		TextView title;
		TextView price;
	}

}
