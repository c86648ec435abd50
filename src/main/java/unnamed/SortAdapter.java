/*
 * Adapter for the search sort dropdown. It marks the item equal to checkedItem by highlighting its
 * text and showing its checkbox, and redraws the list whenever the checked item changes.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;

/**
 * 搜索排序下拉列表，选中项高亮
 */
public class SortAdapter extends DataListAdapter<String> {

    private String checkedItem;

    public SortAdapter(Context context) {
        super(context);
    }

    public void setItemChecked(String item) {
        checkedItem = item;
        notifyDataSetChanged();
    }

    public String getCheckedItem() {
        return checkedItem;
    }

    public void cancelAllChecked() {
        // null equals no item, so every row is drawn unchecked.
        setItemChecked(null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_dropdown_sort, parent, false);
        }
        String item = getItem(position);
        TextView text = (TextView) convertView.findViewById(R.id.name);
        text.setText(item);
        // item must not be null, since equals is called on it; if a string appears twice, every
        // copy is marked.
        text.setSelected(item.equals(checkedItem));
        convertView.findViewById(R.id.checkbox).setVisibility(item.equals(checkedItem) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
