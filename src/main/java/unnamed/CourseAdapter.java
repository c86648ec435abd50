/*
 * Shows a list of plain strings, one TextView per row, recycling rows through a holder kept in the
 * view tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;

public class CourseAdapter extends DataListAdapter<String> {

    public CourseAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseHolder holder;
        if (convertView == null) {
            holder = new CourseHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_service_course, null);
            holder.title = (TextView) convertView.findViewById(io.rong.imkit.R.id.tv_title);
            convertView.setTag(holder);
        }
        else {
            holder = (CourseHolder) convertView.getTag();
        }

        String item = getItem(position);
        // Entries that StringUtils.isEmpty accepts are shown as an empty string, which also clears
        // text left over in a recycled row.
        holder.title.setText(StringUtils.isEmpty(item) ? "" : item);
        return convertView;
    }

    class CourseHolder {
        private TextView title;
    }
}
