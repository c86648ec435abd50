/*
 * Binds MediaItem rows into a RecyclerView. Add rows show a label and no image; other rows show
 * their image, or their local video file when one is set. Each ViewHolder sets its click listener
 * once, when it is created, and reports the RecyclerView and the holder's position at tap time to
 * the optional listener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;

import java.util.List;

/**
 * 个人资料页的媒体列表：头像、介绍视频、相册照片和末尾的添加项，点击交给 OnItemClickListener
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {

    private final Context context;
    private final List<MediaItem> items;
    private OnItemClickListener itemClickListener;

    /** Shows the caller's own list, so its changes show after a notify. */
    public MediaAdapter(Context context, List<MediaItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent passed in here is the RecyclerView itself, which makes the cast hold; the
        // holder keeps it for click reports.
        return new ViewHolder((RecyclerView) parent,
                LayoutInflater.from(context).inflate(R.layout.listitem_media, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MediaItem item = items.get(position);
        // An add item shows what tapping it does or, for the video, that it is being uploaded or processed.
        int label = item.type == 2 ? (item.uploading ? R.string.toast_video_uploading
                : item.processing ? R.string.toast_video_processing : R.string.add_video) : R.string.add_photo;
        // Rows that are not add rows get an empty label, which clears a label left over on a
        // recycled add row. For add rows the label follows the type: a video row that is uploading
        // shows the uploading text even if it is also processing, and types 1 and 3 show the
        // add-photo text.
        holder.labelView.setText(item.isAddState() ? context.getString(label) : "");
        String uri = item.videoFile != null ? "file://" + item.videoFile.path : item.url;
        // Add rows pass a null URI, so only the placeholder shows. Type 1 uses the avatar
        // placeholder and every other type uses the background placeholder.
        ImageLoaderHelper.getInstance().displaySmallImage(holder.imageView, item.isAddState() ? null : uri,
                item.type == 1 ? R.drawable.icon_user_default_avatar : R.drawable.default_background);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView labelView;

        /**
         * The listener is set once per holder rather than on each bind, and it reads the position
         * only when the row is tapped.
         */
        ViewHolder(final RecyclerView recyclerView, View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_media);
            labelView = (TextView) itemView.findViewById(R.id.tv_media_label);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(recyclerView, getAdapterPosition());
                    }
                }
            });
        }
    }
}
