package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.model.Category;

import java.util.List;

/*
 * 二级分类 GridView的Adapter
 */
public class CategoryGridAdapter extends DataListAdapter<Category> {

	public CategoryGridAdapter(Context context, List<Category> objects) {
		super(context, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.griditem_hot_city, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(getItem(position).name);
		return convertView;
	}
}
