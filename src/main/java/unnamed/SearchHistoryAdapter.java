/*
 * List adapter for search history rows: each row shows its entry's name in a
 * listitem_search_history view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.search.model.SearchHistory;

/**
 * 搜索历史
 */
public class SearchHistoryAdapter extends DataListAdapter<SearchHistory> {

    public SearchHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A view is inflated only when none is offered for reuse, so the name must be set on
            // every call.
            convertView = inflater.inflate(R.layout.listitem_search_history, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(getItem(position).name);
        return convertView;
    }
}
