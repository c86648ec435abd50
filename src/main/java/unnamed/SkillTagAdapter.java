/*
 * Shows each LiveTag's tag text in a row whose inflated root is itself the TextView.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.live.model.LiveTag;

import java.util.List;

public class SkillTagAdapter extends DataListAdapter<LiveTag> {

    public SkillTagAdapter(Context context, List<LiveTag> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tag;
        if (convertView == null) {
            tag = (TextView) inflater.inflate(R.layout.listitem_select_skill_name, null);
            // The TextView is stored as its own tag, so a recycled convertView is cast back from
            // getTag to the same view.
            tag.setTag(tag);
            convertView = tag;
        }
        else {
            tag = (TextView) convertView.getTag();
        }

        LiveTag item = getItem(position);
        tag.setText(item.tag);

        return convertView;
    }
}
