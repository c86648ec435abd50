/*
 * Fills grid cells with a video's thumbnail, duration and size. getView loads the thumbnail from a
 * media-store content URI built from the item id, and formats the other two fields with
 * formatDuration and formatSize.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.model.VideoFile;

import java.text.NumberFormat;

public class VideoGridAdapter extends DataListAdapter<VideoFile> {

    class VideoHolder {
        ImageView thumbnail;
        TextView duration;
        TextView size;
    }

    public VideoGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoHolder holder;
        if (convertView == null) {
            holder = new VideoHolder();
            convertView = inflater.inflate(R.layout.griditem_select_video, parent, false);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.imageview);
            holder.duration = (TextView) convertView.findViewById(R.id.duration);
            holder.size = (TextView) convertView.findViewById(R.id.size);
            convertView.setTag(holder);
        }
        else {
            holder = (VideoHolder) convertView.getTag();
        }

        VideoFile item = getData().get(position);
        ImageLoaderHelper.getInstance().displayImage(holder.thumbnail, "content://media/external/video/media/" + item.id, R.drawable.default_logo_small);
        holder.duration.setText(formatDuration(item.duration));
        holder.size.setText(formatSize(item.size));

        return convertView;
    }

    /**
     * Rounds milliseconds up to whole seconds, then prints mm:ss with two-digit padding. 9000
     * gives "00:09", and 61500 becomes 62 seconds, shown as "01:02". Minutes are not capped, so
     * 6000 seconds shows as "100:00".
     */
    private String formatDuration(int duration) {
        String result;
        int durationSeconds = 0;
        if (duration % 1000 == 0) {
            durationSeconds = duration / 1000;
        }
        else {
            durationSeconds = duration / 1000 + 1;
        }

        if (durationSeconds < 60) {
            result = durationSeconds < 10 ? "00:0" + durationSeconds : "00:" + durationSeconds;
        }
        else {
            int min = durationSeconds / 60;
            int sec = durationSeconds % 60;
            result = min < 10 ? "0" + min : "" + min;
            result += ":" + (sec < 10 ? "0" + sec : "" + sec);
        }

        return result;
    }

    private String formatSize(long size) {
        // Divides bytes by 1024 twice and keeps at most two decimals in the default locale's
        // number format. 1572864 bytes gives "1.5MB", and large values may include grouping
        // separators.
        double sizeMB = size / 1024.0 / 1024.0;
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(2);
        return numberFormat.format(sizeMB) + "MB";
    }
}
