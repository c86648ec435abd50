/*
 * Lists playback sessions, each row showing a numbered label, the start date and the start
 * hour-minute.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.live.model.PlayBack;

public class PlayBackTimeAdapter extends DataListAdapter<PlayBack> {
    public PlayBackTimeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.listitem_live_time, null);
            holder = new ViewHolder();
            holder.number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.startTime = (TextView) convertView.findViewById(R.id.tv_startTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PlayBack playBack = getItem(position);
        // The label uses the item's own num converted with int2Chinese, not the list position, so
        // it follows the data even when items are reordered or skipped.
        holder.number.setText(context.getString(R.string.live_time_index,
                StringUtils.int2Chinese(playBack.num)));
        // The date and the hour-minute text both come from the same start value.
        holder.date.setText(TimeUtils.getYMD(playBack.start));
        holder.startTime.setText(TimeUtils.getHM(playBack.start));
        return convertView;
    }

    /**
     * Caches a row's three text views.
     */
    class ViewHolder {
        private TextView number;
        private TextView date;
        private TextView startTime;

    }

}
