/*
 * Manages the photos and the video of a service in a grid, keeping the adapter entries in step
 * with the model's imageUrls and video fields. onViewCreated builds the grid and fills it from the
 * model. Item clicks start the video editor, the image editor or the image picker, and
 * onActivityResult applies their results to both adapter and model. Adding a new video is handed
 * to the host through OnAddVideoListener, which the attaching context must implement. The host can
 * then show the chosen file with updateView(VideoFile).
 */
package com.nordavel.yuenr.account.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Service;
import com.nordavel.yuenr.account.ui.EditMultiImageActivity;
import com.nordavel.yuenr.common.model.Image;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.common.model.VideoFile;
import com.nordavel.yuenr.common.ui.MultiAlbumActivity;
import com.nordavel.yuenr.common.ui.VideoPlayerActivity;
import com.nordavel.yuenr.common.ui.WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import unnamed.ImageGridAdapter;
import unnamed.MediaEntry;
import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.ViewHelper;

/**
 * 编辑服务的图片视频信息
 */

public class ServiceMediaFragment extends BaseServiceFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Grid adapter holding the video, image and add-image entries; it is created in initViews.
     */
    private ImageGridAdapter mediaAdapter;

    /**
     * Set in onAttach and cleared in onDetach, so it is null while the fragment is detached.
     */
    private OnAddVideoListener videoListener;

    // 自增的Id，从当前时间开始递增
    private long nextItemId = System.currentTimeMillis();

    public static ServiceMediaFragment newInstance(Service service) {
        ServiceMediaFragment fragment = new ServiceMediaFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("service", service);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service_media, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);

        updateView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching to a context that does not implement OnAddVideoListener fails at once with a
        // RuntimeException.
        if (context instanceof OnAddVideoListener) {
            videoListener = (OnAddVideoListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnAddVideoListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        videoListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 16390:
                    // Each picked file becomes an image entry with a fresh timeStamp taken from
                    // nextItemId. Its path is appended to service.imageUrls in the same order.
                    List<ImageFile> imageFiles = (List<ImageFile>) data.getSerializableExtra("image_file");
                    if (imageFiles != null && !imageFiles.isEmpty()) {
                        List<MediaEntry> items = new ArrayList<>();
                        for (ImageFile imageFile : imageFiles) {
                            MediaEntry mediaItem = new MediaEntry(2);
                            mediaItem.timeStamp = nextItemId++;
                            mediaItem.imageFile = imageFile;
                            items.add(mediaItem);

                            service.imageUrls.add(imageFile.Path);
                        }
                        
                        mediaAdapter.addImageAndNotify(items);
                    }
                    break;

                case 16391:
                    Set deletedIds = (Set) data.getSerializableExtra("deleted_image_id_set");
                    if (deletedIds != null && !deletedIds.isEmpty()) {
                        // The URIs are looked up in the adapter while the deleted entries are
                        // still present, so this step runs before deleteImageAndNotify.
                        service.imageUrls.removeAll(mediaAdapter.getImageUris(deletedIds));

                        mediaAdapter.deleteImageAndNotify(deletedIds);
                    }
                    break;

                case 16392:
                    // Any OK result from the video editor is taken as removal of the video, from
                    // both the grid and the model.
                    mediaAdapter.deleteVideoAndNotify();
                    service.videoUrl = "";

                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.example_label:
                String title = getString(R.string.add_picture_example_page_title);
                String url = getString(R.string.add_picture_example_page_url);
                WebViewActivity.showWebPage(getActivity(), title, url);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MediaEntry mediaItem = mediaAdapter.getItem(position);
        // 1：视频，2：图片，3：添加图片
        if (mediaItem.position == 1) {
            // Opens the editor with the local path when the entry holds a video file, otherwise
            // with the remote video URL. With no video at all, the host is asked to add one.
            if (mediaItem.hasVideo()) {
                VideoPlayerActivity.editVideo(ServiceMediaFragment.this, null, 
                        mediaItem.videoFile != null ? mediaItem.videoFile.path : mediaItem.video.url,
                        16392);
            } else if (videoListener != null) {
                videoListener.addVideo();
            }
        } else if (mediaItem.position == 2) {
            // Hands the editor every image in the grid together with the clicked position.
            EditMultiImageActivity.editImages(ServiceMediaFragment.this, mediaAdapter.getAllImageList(), 
                    position, 16391);
        } else if (mediaItem.position == 3) {
            // The cap of 8 must match the limit given to ImageGridAdapter in initViews. The picker may
            // return only the remaining slots; with 5 images it allows 3 more.
            if (mediaAdapter.getTotalImageCount() >= 8) {
                ToastHelper.showToast(R.string.picture_limit, 8);
            } else {
                MultiAlbumActivity.chooseImages(ServiceMediaFragment.this, 
                        8 - mediaAdapter.getTotalImageCount(), 
                        true, 16390);
            }
        }
    }

    @Override
    public void updateView() {
        // Entries are appended, not replaced. An http URL becomes a remote image and any other
        // string a local file, both with id -1.
        if (!service.imageUrls.isEmpty()) {
            List<MediaEntry> items = new ArrayList<>();
            for (String s : service.imageUrls) {
                MediaEntry mediaItem = new MediaEntry(2);
                mediaItem.timeStamp = nextItemId++;
                if (StringUtils.isHttpUrl(s)) {
                    mediaItem.image = new Image(-1, s);
                } else {
                    mediaItem.imageFile = new ImageFile(-1, s, 0L);
                }
                items.add(mediaItem);
            }

            mediaAdapter.addImageAndNotify(items);
        }

        // An http video URL is shown with the thumbnail and status from the model. Any other
        // non-empty value is treated as a local file path.
        if (!StringUtils.isEmpty(service.videoUrl)) {
            if (StringUtils.isHttpUrl(service.videoUrl)) {
                mediaAdapter.setVideoAndNotify(service.videoUrl, service.videoThumbUrl, service.videoStatus);
            } else {
                mediaAdapter.setVideoAndNotify(new VideoFile(-1, "", service.videoUrl, 0, 0));
            }
        }
    }

    /**
     * Only updates the grid; service.videoUrl is not written here.
     */
    public void updateView(VideoFile videoFile) {
        mediaAdapter.setVideoAndNotify(videoFile);
    }

    @Override
    public boolean checkEmpty() {
        // Photos and video are optional, so this step never reports a missing field.
        return false;
    }

    @Override
    public void clearInput() {
        // Clears the model fields first, then empties both images and video from the grid.
        service.imageUrls.clear();
        service.videoUrl = "";
        service.videoThumbUrl = "";
        service.videoStatus = -1;

        mediaAdapter.deleteImageAndNotify();
        mediaAdapter.deleteVideoAndNotify();
    }

    private void initViews(View view) {
        view.findViewById(R.id.example_label).setOnClickListener(this);

        GridView gridView = (GridView) ViewHelper.findViewById(view, R.id.media);
        // The last argument is the image cap of 8 that onItemClick also enforces.
        mediaAdapter = new ImageGridAdapter(getContext(), true, 8);
        gridView.setAdapter(mediaAdapter);
        gridView.setOnItemClickListener(this);
    }

    public interface OnAddVideoListener {
        void addVideo();
    }

}
