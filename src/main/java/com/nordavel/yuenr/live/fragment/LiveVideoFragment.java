/*
 * Shows the device's external video library as a list so the user can pick one clip, then hides
 * itself. onViewCreated binds the list to a VideoAdapter. onActivityCreated then starts a
 * background thread that queries MediaStore and posts the result back to the UI thread, which
 * either fills the adapter or reveals the empty-state view. Tapping a row hands the clip's file
 * path to the host context if it implements OnVideoChooseListener, marks the row as selected and
 * hides the fragment. A click on the root view also hides it.
 */
package com.nordavel.yuenr.live.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.model.VideoFile;
import com.nordavel.yuenr.ui.base.BaseHttpFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataListAdapter;
import unnamed.ImageLoaderHelper;
import unnamed.StringUtils;
import unnamed.ViewHelper;

public class LiveVideoFragment extends BaseHttpFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Created in onViewCreated, which runs before onActivityCreated starts the load that fills it.
     */
    private VideoAdapter adapter;
    /**
     * Made visible only when the query returns no rows; nothing here hides it again.
     */
    private View emptyView;

    /**
     * The host context implements this to receive the absolute file path read from the MediaStore
     * DATA column.
     */
    public interface OnVideoChooseListener {
        void chooseVideo(String path);
    }

    public static LiveVideoFragment newInstance() {
        return new LiveVideoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return addContentView(inflater, R.layout.fragment_live_video);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = (ListView) ViewHelper.findViewById(view, R.id.videos);
        adapter = new VideoAdapter(view.getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        emptyView=ViewHelper.findViewById(view,R.id.no_data);
        // A click on the root view, rather than on a list row, closes the picker without choosing
        // anything.
        view.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The query runs off the main thread, and its result is handed back through runOnUiThread
        // because the adapter and views may only be touched on the UI thread. A new thread starts
        // each time onActivityCreated runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<VideoFile> videos = loadVideos();
                Activity activity = getActivity();
                // If the fragment has been detached by the time the query finishes, the result is
                // dropped.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result leaves the adapter untouched and only shows the
                        // empty-state view.
                        if (!videos.isEmpty()) {
                        adapter.setData(videos);
                        adapter.notifyDataSetChanged();
                        }else{
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        hideFragment();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VideoFile video = (VideoFile) parent.getAdapter().getItem(position);
        // The selection is still recorded and the fragment still hides even when the host does not
        // implement the listener.
        if (getContext() instanceof OnVideoChooseListener) {
            ((OnVideoChooseListener) getContext()).chooseVideo(video.path);
        }
        // The selection is stored by row position, and notifyDataSetChanged redraws rows so only
        // that row shows its selected mark.
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        hideFragment();
    }

    /**
     * Called on the worker thread. Returns one VideoFile per MediaStore row, sorted by display
     * name in ascending order. Returns an empty list when the activity is gone, when the query
     * returns null or when there are no rows.
     */
    private List<VideoFile> loadVideos() {
        List<VideoFile> videos = new ArrayList<>();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String projection[] = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE
        };
        Activity activity = getActivity();
        if (activity == null) {
            return videos;
        }
        ContentResolver contentResolver = activity.getContentResolver();
        Cursor cursor = contentResolver.query(uri, projection, null, null, MediaStore.Video.Media.DISPLAY_NAME);
        if (cursor != null) {
            // moveToFirst returns false for an empty cursor, so the loop body never runs on zero
            // rows.
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                    // The constructor takes size before duration, which is the reverse of the
                    // projection order.
                    VideoFile video = new VideoFile(id, title, path, size, duration);
                    videos.add(video);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return videos;
    }

    /**
     * Hides the fragment instead of removing it, so the instance and its loaded list stay in place
     * for when it is shown again. The transaction is committed asynchronously.
     */
    private void hideFragment() {
        getActivity().getSupportFragmentManager().beginTransaction()
                .hide(this).commit();
    }

    class VideoAdapter extends DataListAdapter<VideoFile> {
        /**
         * -1 means nothing is selected; no row position equals it, so no row shows the mark.
         */
        private int selectedPosition = -1;

        public VideoAdapter(Context context) {
            super(context);
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listitem_live_material_video, parent, false);
                holder.thumbnail = (ImageView) ViewHelper.findViewById(convertView, R.id.video);
                holder.sizeText = (TextView) ViewHelper.findViewById(convertView, R.id.size);
                holder.durationText = (TextView) ViewHelper.findViewById(convertView, R.id.duration);
                holder.selectedView=ViewHelper.findViewById(convertView,R.id.selected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            VideoFile video = getItem(position);
            String thumbnailUrl = "content://media/external/video/media/" + video.id;
            ImageLoaderHelper.getInstance().displayImage(holder.thumbnail, thumbnailUrl, R.drawable.default_logo_small);
            holder.sizeText.setText(StringUtils.formatVideoSize(video.size));
            holder.durationText.setText(StringUtils.formatVideoDuration(video.duration));
            // Both branches must set the visibility because a recycled row may still show the mark
            // from an earlier position. INVISIBLE keeps the view's space in the layout.
            holder.selectedView.setVisibility(selectedPosition==position?View.VISIBLE:View.INVISIBLE);
            return convertView;
        }
    }

    /**
     * Holds the per-row views looked up once at inflation and reused on every rebind.
     */
    static class ViewHolder {
        ImageView thumbnail;
        TextView durationText;
        TextView sizeText;
        View selectedView;
    }

}
