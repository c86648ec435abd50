/*
 * Backs a grid for picking up to maxImageCount photos and, optionally, one video. The data list is
 * kept in a fixed order: image entries (position 2) first, then an add-photo placeholder (position
 * 3) while there is room, then the video entry (position 1) last when showVideoSlot is set. Image
 * methods address images by index 0 to getTotalImageCount()-1 and insert at that count, while
 * video methods always read the last item. Each mutator adjusts the placeholder and calls
 * notifyDataSetChanged so that getView redraws each tile from its position value.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.model.Image;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.common.model.Video;
import com.nordavel.yuenr.common.model.VideoFile;
import com.nordavel.yuenr.common.model.ViewImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageGridAdapter extends DataListAdapter<MediaEntry> {
    /**
     * Cap on image entries; the two-argument constructor uses 9.
     */
    private int maxImageCount;
    private boolean showVideoSlot = false;

    public ImageGridAdapter(Context context, boolean showVideoSlot) {
        super(context);
        this.showVideoSlot = showVideoSlot;
        this.maxImageCount = 9;
        // Starts with the placeholder at index 0 and, when enabled, the video slot at index 1, so
        // the video entry is last from the beginning.
        addData(new MediaEntry(3));
        if (showVideoSlot)
            addData(new MediaEntry(1));
    }

    public ImageGridAdapter(Context context, boolean showVideoSlot, int maxImageCount) {
        super(context);
        this.showVideoSlot = showVideoSlot;
        this.maxImageCount = maxImageCount;
        addData(new MediaEntry(3));
        if (showVideoSlot)
            addData(new MediaEntry(1));
    }

    public boolean hasRemoteVideo() {
        // Relies on the video entry being the last item, which holds only when showVideoSlot is
        // set.
        MediaEntry entry = getItem(getCount() - 1);
        return entry.video != null;
    }

    public File getVideoFile() {
        MediaEntry entry = getItem(getCount() - 1);
        if (entry.videoFile != null)
            return new File(entry.videoFile.path);

        return null;
    }

    public void deleteVideoAndNotify() {
        MediaEntry videoEntry = getItem(getCount() - 1);
        // With both sources cleared, getView falls through to the add-video label.
        videoEntry.videoFile = null;
        videoEntry.video = null;
        notifyDataSetChanged();
    }

    public void deleteImageAndNotify() {
        if (getTotalImageCount() > 0) {
            // All images sit at the front, so this sublist is exactly the image entries, and they
            // are removed in one step.
            getData().removeAll(getData().subList(0, getTotalImageCount()));
            int totalImageCount = getTotalImageCount();
            // Index where the placeholder would sit if it were missing: just before the video
            // slot, or at the end when there is no video slot.
            int firstAddPhoto = showVideoSlot ? getData().size() - 1 : getData().size();

            // Equality means nothing lies between the images and the video slot, because the
            // placeholder was dropped when the cap was reached, so it is put back. E.g. max 9 with
            // video: 9 images plus the video is size 10; after clearing, the size is 1,
            // firstAddPhoto is 0 and equals count 0, so a placeholder goes in at 0. If it was
            // present (size 2), 1 != 0 and nothing is added.
            if (totalImageCount < maxImageCount && totalImageCount == firstAddPhoto)
                getData().add(totalImageCount, new MediaEntry(3));

            notifyDataSetChanged();
        }
    }

    public void deleteImageAndNotify(Set<Long> selectedSet) {
        Set<MediaEntry> selectedMediaSet = new HashSet<>();
        // Only the leading image entries are scanned, and they are matched by timeStamp, which
        // addImageAndNotify sets from the image file id.
        for (int i = 0; i < getTotalImageCount(); ++i) {
            MediaEntry entry = getItem(i);
            if (selectedSet.contains(entry.timeStamp)) {
                selectedMediaSet.add(entry);
            }
        }
        // Entries are collected first and removed afterward so that indices do not shift inside
        // the loop.
        getData().removeAll(selectedMediaSet);
        int totalImageCount = getTotalImageCount();
        int firstAddPhoto = showVideoSlot ? getData().size() - 1 : getData().size();

        // Same restore, e.g. at max 9 removing one of 9 images leaves 8 and reinserts the
        // placeholder at index 8.
        if (totalImageCount < maxImageCount && totalImageCount == firstAddPhoto)
            getData().add(totalImageCount, new MediaEntry(3));

        notifyDataSetChanged();
    }

    public List<File> getLocalImageList() {
        List<File> imageList = new ArrayList<>();
        for (int i = 0; i < getTotalImageCount(); ++i) {
            MediaEntry entry = getItem(i);
            if (entry.imageFile != null)
                imageList.add(new File(entry.imageFile.Path));
        }
        return imageList;
    }

    public List<String> getLocalImageUris() {
        List<String> imageList = new ArrayList<>();
        for (int i = 0; i < getTotalImageCount(); ++i) {
            MediaEntry entry = getItem(i);
            if (entry.imageFile != null)
                imageList.add(entry.imageFile.Path);
        }
        return imageList;
    }

    public List<String> getRemoteImageUrls() {
        List<String> imageUrlList = new ArrayList<>();
        for (int i = 0; i < getTotalImageCount(); ++i) {
            MediaEntry entry = getItem(i);
            if (entry.image != null)
                imageUrlList.add(entry.image.url);
        }
        return imageUrlList;
    }

    public List<Image> getRemoteImageList() {
        List<Image> imageList = new ArrayList<>();
        for (int i = 0; i < getTotalImageCount(); ++i) {
            MediaEntry entry = getItem(i);
            if (entry.image != null)
                imageList.add(entry.image);
        }
        return imageList;
    }

    public List<ViewImage> getAllImageList() {
        List<ViewImage> allImageList = new ArrayList<>();
        for (int i = 0; i < getTotalImageCount(); ++i) {
            MediaEntry entry = getItem(i);
            // Each image entry is expected to carry either a local file or a remote image, and the
            // local path wins when both are set.
            String uri = (entry.imageFile != null) ? entry.imageFile.Path : entry.image.url;
            allImageList.add(new ViewImage(entry.timeStamp, uri));
        }
        return allImageList;
    }

    public List<String> getImageUris(Set<Long> idSet) {
        List<String> imageList = new ArrayList<>();
        // Unlike the methods above, this walks the whole list and keeps list order.
        for (MediaEntry entry : getData()) {
            if (idSet.contains(entry.timeStamp)) {
                String uri = (entry.imageFile != null) ? entry.imageFile.Path : entry.image.url;
                imageList.add(uri);
            }
        }
        return imageList;
    }

    public boolean hasImage() {
        boolean hasImage = false;
        for (int i = 0; i < getTotalImageCount(); ++i) {
            MediaEntry entry = getItem(i);
            if (entry.imageFile != null || entry.image != null) {
                hasImage = true;
                break;
            }
        }
        return hasImage;
    }

    public int getTotalImageCount() {
        int count = 0;
        // Counts position-2 entries anywhere in the list; with the ordering kept, this also equals
        // the index of the first non-image entry.
        for (MediaEntry entry : getData())
            count = entry.position == 2 ? count + 1 : count;

        return count;
    }

    public void setVideoAndNotify(String url, String thumbnailUrl, int status) {
        MediaEntry videoEntry = getItem(getCount() - 1);
        // A remote video replaces any local file, and the other overload does the reverse, so at
        // most one source is set.
        videoEntry.video = new Video();
        videoEntry.video.url = url;
        videoEntry.video.thumbnailUrl = thumbnailUrl;
        videoEntry.video.status = status;
        videoEntry.videoFile = null;
        notifyDataSetChanged();
    }

    public void setVideoAndNotify(VideoFile videoFile) {
        MediaEntry videoEntry = getItem(getCount() - 1);
        videoEntry.videoFile = videoFile;
        videoEntry.video = null;
        notifyDataSetChanged();
    }

    public void addImageAndNotify(ImageFile imageFile) {
        MediaEntry imageEntry = new MediaEntry(2);
        imageEntry.timeStamp = imageFile.id;
        imageEntry.imageFile = imageFile;
        // Inserts right after the last image, ahead of the placeholder and the video slot.
        getData().add(getTotalImageCount(), imageEntry);

        // At the cap, index maxImageCount holds the placeholder pushed just past the new image,
        // and it is removed. E.g. max 9: 8 images, placeholder at 8, video at 9; inserting at 8
        // moves the placeholder to 9, the count becomes 9, and remove(9) drops it, leaving the
        // video at 9.
        if (getTotalImageCount() == maxImageCount)
            getData().remove(maxImageCount);

        notifyDataSetChanged();
    }

    public void addImageAndNotify(List<MediaEntry> data) {
        getData().addAll(getTotalImageCount(), data);

        // Trims only when the batch lands exactly on the cap. The entries are inserted as given,
        // so they must have position 2 to be counted as images.
        if (getTotalImageCount() == maxImageCount)
            getData().remove(maxImageCount);

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses the holder stored in its tag; only new rows inflate the layout and
        // look up their children.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_add_video_picture, parent, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.coverView = (ImageView) convertView.findViewById(R.id.cover_sign);
            holder.labelView = (TextView) convertView.findViewById(R.id.label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MediaEntry entry = getItem(position);
        // Rows are recycled, so every branch below sets each view's visibility and text again
        // rather than relying on the previous tile's state.
        holder.coverView.setVisibility(View.GONE);
        if (entry.position == 1) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.edit_video);
            if (entry.hasVideo()) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.labelView.setText(R.string.edit_video);
                String thumbnailUrl = (entry.videoFile != null) ? "file://" + entry.videoFile.path : entry.video.thumbnailUrl;
                ImageLoaderHelper.getInstance().displayImage(holder.imageView, thumbnailUrl, R.drawable.default_logo_small);
            } else if (entry.video != null && entry.video.status == 1) {
                holder.imageView.setVisibility(View.GONE);
                holder.labelView.setText(R.string.video_processing);
            } else {
                holder.imageView.setVisibility(View.GONE);
                holder.labelView.setText(R.string.add_video);
            }
        } else if (entry.position == 2) {
            holder.iconView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.labelView.setText(R.string.edit_photo);
            ImageLoaderHelper.getInstance().displayImage(holder.imageView, entry.getImageUri(), R.drawable.default_logo_small);
        } else if (entry.position == 3) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.add_photo);
            holder.imageView.setVisibility(View.GONE);
            holder.labelView.setText(R.string.add_photo);
        }

        return convertView;
    }

    /**
     * Caches the four child views in the row's tag so that recycled rows skip findViewById.
     */
    class ViewHolder {
        public ImageView iconView;
        public ImageView imageView;
        public ImageView coverView;
        public TextView labelView;

        private ViewHolder() {}
    }
}
