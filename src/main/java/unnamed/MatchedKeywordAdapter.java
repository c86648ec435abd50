/*
 * List adapter that shows the name of each TagListResult2 item as a single text row.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;

/**
 * 输入时匹配的搜索词
 */
public class MatchedKeywordAdapter extends DataListAdapter<TagListResult2> {

    public MatchedKeywordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent, without attaching, applies the list's layout params. A
            // recycled row only has its text replaced.
            convertView = inflater.inflate(R.layout.listitem_matched_keyword, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(getItem(position).name);
        return convertView;
    }
}
