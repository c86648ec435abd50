/*
 * Lists video folders, each row showing a thumbnail, the folder name and its count. Rows reuse
 * their views through a holder kept in the view tag, so findViewById runs only when a row is first
 * inflated. The adapter starts with an empty list, and data arrives through the inherited setters.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.model.VideoFolder;

public class VideoFolderAdapter extends DataListAdapter<VideoFolder> {

    public VideoFolderAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoFolderViewHolder holder;
        if (convertView == null) {
            holder = new VideoFolderViewHolder();
            convertView = inflater.inflate(R.layout.listitem_select_video_folder, parent, false);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.countView = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        } else {
            holder = (VideoFolderViewHolder) convertView.getTag();
        }
        VideoFolder item = getItem(position);
        // Builds a content URI by appending the folder video's id to the external video media
        // path, so item.video must not be null.
        ImageLoaderHelper.getInstance().displayImage(holder.iconView, "content://media/external/video/media/"+item.video.id, R.drawable.default_logo_small);
        holder.nameView.setText(item.name);
        // Concatenation turns the count into a String, since setText given an int treats it as a
        // resource id.
        holder.countView.setText("" + item.count);
        return convertView;
    }

    class VideoFolderViewHolder {

        public ImageView iconView;
        public TextView  nameView;
        public TextView  countView;

        private VideoFolderViewHolder() {}
    }
}
