/*
 * Lets the user arrange live-material photos in a two-column grid: add images from the album
 * picker, drag to reorder, tap delete to remove, then save. photoPaths, read from the launching
 * intent, is the one list that the adapter, the drag callback and the delete buttons all change
 * through itemCallback. On save, entries that are not HTTP URLs are uploaded first. Then the list
 * and the uploaded URLs are sent to the save endpoint, and its response ends the activity with the
 * current list as the result.
 */
package com.nordavel.yuenr.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.common.ui.MultiAlbumActivity;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.ImageLoaderHelper;
import unnamed.LiveApi;
import unnamed.QiniuUploader;
import unnamed.StringUtils;
import unnamed.ToastHelper;
import android.support.v7.widget.helper.ItemTouchHelper;
import unnamed.ViewHelper;

public class LiveMaterialActivity extends BaseHttpActivity implements View.OnClickListener {
    /**
     * Holds a mix of remote HTTP URLs and local file paths, in display order.
     */
    private ArrayList<String> photoPaths;
    private long segmentId;
    private long skillId;
    private PhotoAdapter photoAdapter;
    /**
     * Server URLs from the latest successful upload; stays null until an upload succeeds.
     */
    private List<String> uploadedUrls;

    /**
     * ctx must be an Activity and photos an ArrayList, since both are cast; the result comes back
     * to ctx under requestCode.
     */
    public static void editPhotos(Context ctx, long skillId, long segmentId, List<String> photos, int requestCode) {
        Intent intent = new Intent(ctx, LiveMaterialActivity.class);
        intent.putStringArrayListExtra("live_material_photos", (ArrayList<String>)photos);
        intent.putExtra("skill_id", skillId);
        intent.putExtra("segment_id", segmentId);
        ((Activity)ctx).startActivityForResult(intent, requestCode);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        showTitleWithButton(getString(R.string.live_material), getString(R.string.save), new View.OnClickListener() {
            @Override public void onClick(View v) {
                saveMaterials();
            }
        });
        inflateContent(R.layout.activity_live_material);
        setupRecyclerView();
    }

    @Override protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (reqCode) {
                // This is the request code passed to MultiAlbumActivity.chooseImages in onClick.
                case 8193:
                    List<ImageFile> images = (List<ImageFile>)data.getSerializableExtra("image_file");
                    if (images != null && !images.isEmpty()) {
                        int oldLength = photoPaths.size();
                        for (ImageFile imageFile : images) {
                            photoPaths.add(imageFile.Path);
                        }
                        // New paths are appended, e.g. 3 existing photos plus 2 chosen are
                        // reported as 2 items inserted from position 3.
                        photoAdapter.notifyItemRangeInserted(oldLength, images.size());
                    }
                    break;
            }
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_photo:
                MultiAlbumActivity.chooseImages(this, null, 100, 8193);
                break;
        }
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            // A missing extra falls back to an empty list, so later code never sees null here.
            photoPaths = getIntent().getStringArrayListExtra("live_material_photos");
            if (photoPaths == null) {
                photoPaths = new ArrayList<>();
            }

            // Both ids default to 0 when the extra is absent.
            segmentId = getIntent().getLongExtra("segment_id", 0);
            skillId = getIntent().getLongExtra("skill_id", 0);
        }
    }

    private void setupRecyclerView() {
        RecyclerView photos = (RecyclerView)ViewHelper.findViewById(this, R.id.photos);
        // Two columns; SpacingDecoration relies on this count to tell left cells from right cells.
        photos.setLayoutManager(new GridLayoutManager(this, 2));
        photos.addItemDecoration(new SpacingDecoration());

        photoAdapter = new PhotoAdapter(photoPaths, itemCallback);
        // The touch helper and the adapter share itemCallback, so drags and deletes both edit
        // photoPaths and notify the same adapter.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new SwipeMoveCallback(itemCallback));
        touchHelper.attachToRecyclerView(photos);
        photos.setAdapter(photoAdapter);

        ViewHelper.findViewById(this, R.id.add_photo).setOnClickListener(this);
    }

    protected void saveMaterials() {
        List<String> needUploadPaths = new ArrayList<>();
        // Only entries that isHttpUrl rejects count as local and need uploading; HTTP URLs are
        // sent as they are.
        if (!photoPaths.isEmpty()) {
            for (String photo : photoPaths) {
                if (!StringUtils.isHttpUrl(photo)) {
                    needUploadPaths.add(photo);
                }
            }
        }

        if (needUploadPaths.isEmpty()) {
            // With nothing local to upload, the list is saved at once, with whatever uploadedUrls
            // holds from an earlier upload, possibly null.
            load(LiveApi.saveLiveImages(skillId, segmentId, photoPaths, uploadedUrls));
        } else {
            showTextLoading(R.string.request_submiting);
            QiniuUploader.getInstance().uploadLiveMaterials(needUploadPaths, new QiniuUploader.BatchUploadListener() {
                @Override public void onUploadSuccess(List<String> serverUrls, List<String> localUrls) {
                    hideLoading();

                    if (!photoPaths.isEmpty()) {
                        // subList over the full range gives a view of every returned server URL.
                        uploadedUrls = serverUrls.subList(0, serverUrls.size());
                    }
                    load(LiveApi.saveLiveImages(skillId, segmentId, photoPaths, uploadedUrls));
                }

                // Any upload failure stops the save, and nothing is sent to the save endpoint.
                @Override public void onUploadFailure(int index, String localUrl) {
                    ToastHelper.showToast(R.string.upload_cover_failure);
                    hideLoading();
                }
            });
        }
    }

    @Override protected void onDataReceived(String url, Object data) {
        super.onDataReceived(url, data);
        // The save succeeded, so the caller receives photoPaths as they stand, which may still
        // hold local paths rather than server URLs.
        if (url.equals("http://api.liveapp.example/app/lvb/voice/saveLvbMaterial")) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("live_material_photos", photoPaths);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Each change to photoPaths is paired with the matching adapter notification, so the grid
     * stays in step with the list.
     */
    private PhotoActionListener itemCallback = new PhotoActionListener() {
        @Override public void move(int from, int to) {
            // Exchanges the two entries and reports to the adapter that the dragged item moved
            // from one position to the other.
            Collections.swap(photoPaths, from, to);
            photoAdapter.notifyItemMoved(from, to);
        }

        @Override public void delete(int position) {
            // The position comes from getAdapterPosition in PhotoViewHolder, which has already
            // been checked against NO_POSITION.
            photoPaths.remove(position);
            photoAdapter.notifyItemRemoved(position);
        }
    };

    /**
     * Allows dragging in all four directions and no swiping, so onSwiped has nothing to do.
     */
    class SwipeMoveCallback extends ItemTouchHelper.Callback {
        private PhotoActionListener callback;

        public SwipeMoveCallback(PhotoActionListener cb) {
            this.callback = cb;
        }

        @Override public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // drag up, down, left and right; no swipe
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }

        @Override public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder src, RecyclerView.ViewHolder dst) {
            int srcPosition = src.getAdapterPosition();
            int dstPosition = dst.getAdapterPosition();
            // Equal positions would change nothing, so no callback is made for them.
            if (callback != null && srcPosition != dstPosition){
                callback.move(srcPosition, dstPosition);
            }
            // Returning true tells ItemTouchHelper that the move was applied.
            return true;
        }

        @Override public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }

    public interface PhotoActionListener {
        void move(int from, int to);
        void delete(int position);
    }

    class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {
        private List<String> paths;
        private PhotoActionListener callback;

        public PhotoAdapter(List<String> paths, PhotoActionListener cb) {
            this.paths = paths;
            this.callback = cb;
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_live_material_photo, parent, false);
            return new PhotoViewHolder(rootView, callback);
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {
            String url = paths.get(position);
            if (StringUtils.isHttpUrl(url)) {
                ImageLoaderHelper.getInstance().displayImage(holder.photoView, url, R.drawable.default_logo_small);
            } else {
                ImageLoaderHelper.getInstance().displayImage(holder.photoView, "file://" + url, R.drawable.default_logo_small);
            }
        }

        @Override
        public int getItemCount() {
            return paths == null ? 0 : paths.size();
        }
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView photoView;
        private PhotoActionListener callback;

        public PhotoViewHolder(View itemView, PhotoActionListener cb) {
            super(itemView);
            callback = cb;
            photoView = (ImageView)ViewHelper.findViewById(itemView, R.id.photo);
            ViewHelper.findViewById(itemView, R.id.delete).setOnClickListener(this);
        }

        @Override public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delete:
                    // getAdapterPosition reflects earlier moves and deletes; NO_POSITION means the
                    // item has no current position, so the tap is ignored.
                    int position = getAdapterPosition();
                    if (callback != null && position != RecyclerView.NO_POSITION) {
                        callback.delete(position);
                    }
                    break;
            }
        }
    }

    class SpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * 5dp is converted to pixels once for each decoration instance.
         */
        private int spacing = DensityUtils.dp2px(5.0f);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Index parity picks the column in the 2-span grid. Even indices (left) get spacing on
            // the right and odd ones (right) on the left, so neighbouring cells sit 10dp apart. In
            // Java -1 % 2 is -1, so NO_POSITION takes the odd branch.
            int index = parent.getChildAdapterPosition(view);
            if (index % 2 == 0) {
                outRect.left = 0;
                outRect.right = spacing;
            } else {
                outRect.left = spacing;
                outRect.right = 0;
            }

            // 5dp at top and bottom of each cell gives 10dp between rows.
            outRect.top = spacing;
            outRect.bottom = spacing;
        }
    }
}
