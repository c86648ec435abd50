/*
 * Feeds a filter grid of strings and highlights the option passed to setItemChecked.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;

/**
 * 搜索筛选格子，选中项高亮
 */
public class FilterAdapter extends DataListAdapter<String> {

    /**
     * Null until setItemChecked is called, so nothing is highlighted until then.
     */
    private String checkedItem;

    public FilterAdapter(Context context) {
        super(context);
    }

    public void setItemChecked(String item) {
        checkedItem = item;
        // Redraws every cell so that the old choice loses its highlight and the new one gains it.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.griditem_dropdown_filter, parent, false);
        }
        String item = getItem(position);
        TextView text = (TextView) convertView.findViewById(R.id.name);
        text.setText(item);
        // Compared by equals, so every cell with the same text is highlighted; each item must be
        // non-null.
        text.setSelected(item.equals(checkedItem));
        return convertView;
    }
}
