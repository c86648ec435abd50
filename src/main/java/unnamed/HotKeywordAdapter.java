/*
 * Shows hot search keywords in a grid, one cell per TagListResult2 displaying its name.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;

/**
 * 热门搜索词
 */
public class HotKeywordAdapter extends DataListAdapter<TagListResult2> {

    public HotKeywordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no cell is recycled; the name is overwritten on each bind.
            convertView = inflater.inflate(R.layout.griditem_hot_keyword, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(getItem(position).name);
        return convertView;
    }
}
