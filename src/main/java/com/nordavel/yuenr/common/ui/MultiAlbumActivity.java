/*
 * Lets the user pick up to a maximum number of images from the device's MediaStore and returns
 * them to the caller as a serializable list under the image_file extra. onCreate reads the limits
 * and builds the grid, then loads images through a CursorLoader once read-storage permission is
 * held. onLoadFinished fills the grid and, on the first load only, groups rows by bucket into the
 * directory list shown from the title. Picking a directory stores its bucket id and restarts the
 * loader with a filter. ImageGridAdapter owns the selection, and the activity copies its size into
 * selectedCount to enforce the limit.
 */
package com.nordavel.yuenr.common.ui;

import android.Manifest;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.ui.base.BaseMultimediaActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DataListAdapter;
import unnamed.SelectDialogHelper;
import unnamed.ImageDirectory;
import unnamed.ImageLoaderHelper;
import unnamed.StringUtils;
import unnamed.ToastHelper;

public class MultiAlbumActivity extends BaseMultimediaActivity implements
        LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Columns read in onLoadFinished; BUCKET_ID and BUCKET_DISPLAY_NAME are only read while the
     * directory list is still empty.
     */
    private static final String[] imageProjection = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };
    /**
     * Filled once, on the first load that finds rows, and kept across later bucket filters;
     * element 0 is the all-photos entry with a null bucket id.
     */
    private List<ImageDirectory> directories = new ArrayList<ImageDirectory>();
    /**
     * Rebuilt on each load; when the camera tile applies it sits at index 0, ahead of the images.
     */
    private List<ImageFile> images = new ArrayList<ImageFile>();

    private boolean cameraEnabled = true;

    private DirectoryAdapter directoryAdapter;

    private ImageGridAdapter imageAdapter;
    private TextView countView;
    /**
     * Null or empty means no filter; set from the chosen directory before the loader restarts.
     */
    private String bucketId;

    /**
     * Selection limit, 9 when the max_count extra is absent.
     */
    private int maxCount;

    /**
     * Mirror of the current selection size, refreshed only by showSelectedCount; the grid click
     * handler compares it with maxCount.
     */
    private int selectedCount;

    /**
     * Initial selection from the caller; null when launched through the Fragment overload, which
     * does not pass it.
     */
    private List<ImageFile> selectedImages;

    /**
     * Launch variant that preloads a selection; enable_camera is not passed, so the camera tile
     * stays on by default.
     */
    public static void chooseImages(Activity activity, List<ImageFile> selectedImages, int maxCount, int requestCode) {
        Intent intent = new Intent(activity, MultiAlbumActivity.class);
        intent.putExtra("selected_images", (Serializable) selectedImages);
        intent.putExtra("max_count", maxCount);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Launch variant with no preselection; the result arrives through the fragment's
     * onActivityResult with the given request code.
     */
    public static void chooseImages(Fragment fragment, int maxCount, boolean enableCamera, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), MultiAlbumActivity.class);
        intent.putExtra("max_count", maxCount);
        intent.putExtra("enable_camera", enableCamera);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        showTitle(getString(R.string.all_photos));
        setTitleDrawables(0, 0, R.drawable.search_edit_arrow_down, 0);
        setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title before the first load has built the directories does nothing.
                if (directories.isEmpty()|| directoryAdapter == null) {
                    return;
                }
                showDirectoryList();
            }
        });

        inflateContent(R.layout.activity_multi_album);
        // Views and imageAdapter must exist before any loader starts, because onLoadFinished
        // writes straight into imageAdapter.
        initViews();
        // Without permission, if a rationale should be shown only a toast appears and no request
        // is made; otherwise the system dialog is requested with code 107, which
        // onRequestPermissionsResult matches.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ToastHelper.showToast(R.string.no_read_external_storage_permission);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 107);
            }
        } else {
            getLoaderManager().initLoader(0, null, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 107: {
                // An empty result array, as when the request is interrupted, counts as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLoaderManager().initLoader(0, null, this);
                } else {
                    ToastHelper.showToast(R.string.no_read_external_storage_permission);
                }
                return;
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Both queries sort by modification time, newest first, so the first row is the most
        // recently modified image.
        if (StringUtils.isEmpty(bucketId)) {
            return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        } else {
            return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection, MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{bucketId}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null or empty cursor returns before anything is cleared, so the grid keeps what it
        // showed before.
        if (data == null || !data.moveToFirst()) {
            return;
        }
        images.clear();
        // The placeholder ImageFile stands for the camera tile; the grid click handler treats
        // position 0 as the camera under the same two conditions.
        if (StringUtils.isEmpty(bucketId) && cameraEnabled) {
            images.add(new ImageFile());
        }
        String cover = null;
        Map<String, ImageDirectory> directoryMap = new HashMap<String, ImageDirectory>();
        do {
            long id = data.getLong(data.getColumnIndex(MediaStore.Images.Media._ID));
            String path = data.getString(data.getColumnIndex(MediaStore.Images.Media.DATA));
            long size = data.getLong(data.getColumnIndex(MediaStore.Images.Media.SIZE));
            // Rows arrive newest first, so the cover becomes the newest image's path.
            if (StringUtils.isEmpty(cover)) {
                cover = path;
            }
            images.add(new ImageFile(id, path, size));

            // Bucket grouping runs only while no directories exist, which on the unfiltered first
            // load covers every image; later filtered loads skip it.
            if (directories.isEmpty()) {
                String key = data.getString(data.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                String name = data.getString(data.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // The first row of each bucket supplies that directory's cover path and later rows
                // only raise its count; for example three rows of one bucket give one directory
                // with count 3 and the newest of them as cover.
                if (directoryMap.containsKey(key)) {
                    directoryMap.get(key).count++;
                } else {
                    directoryMap.put(key, new ImageDirectory(path, key, name, 1));
                }
            }
        } while (data.moveToNext());
        imageAdapter.setData(images);
        imageAdapter.notifyDataSetChanged();
        if (directories.isEmpty()) {
            // The all-photos entry goes first with a null bucket id, so choosing it clears the
            // filter; its count is the cursor's row count, which excludes the camera placeholder.
            directories.add(new ImageDirectory(cover, null, getString(R.string.all_photos), data.getCount()));
            // HashMap order is unspecified, so the bucket entries after the first can appear in
            // any order.
            for (ImageDirectory directory : directoryMap.values()) {
                directories.add(directory);
            }
            directoryAdapter = new DirectoryAdapter(this, directories);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Returns a one-element list under the same image_file key as the OK button, so the caller
     * reads both results the same way.
     */
    @Override
    protected void onImageSelected(ImageFile file) {
        super.onImageSelected(file);
        List<ImageFile> images = new ArrayList<ImageFile>();
        images.add(file);
        Intent intent = new Intent();
        intent.putExtra("image_file", (Serializable) images);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // Each missing extra falls back on its own: 9 images, camera tile enabled.
            maxCount = intent.getIntExtra("max_count", 9);
            cameraEnabled = intent.getBooleanExtra("enable_camera", true);
            selectedImages = (List<ImageFile>) intent.getSerializableExtra("selected_images");
        }
    }


    private void initViews() {
        countView = (TextView) findViewById(R.id.count);
        // Runs before the grid adapter exists, so the count reflects the caller's preselection
        // only.
        showSelectedCount(selectedImages);
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns the adapter's own selection list, which started as a copy of the
                // preselection and changes with each tap.
                intent.putExtra("image_file", (Serializable) imageAdapter.getSelectedImages());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        GridView grid = (GridView) findViewById(R.id.images);
        imageAdapter = new ImageGridAdapter(this, selectedImages);
        grid.setAdapter(imageAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the camera only on the unfiltered view with the camera on,
                // matching where onLoadFinished puts the placeholder.
                if (StringUtils.isEmpty(bucketId) && position == 0 && cameraEnabled) {
                    onCameraClick();
                } else {
                    // an already selected image can always be deselected, even at the limit
                    if (selectedCount < maxCount
                            || imageAdapter.getSelectedImages().contains(imageAdapter.getItem(position))) {
                        // The state icon is set directly on the tapped cell so it changes without
                        // reloading the grid.
                        ImageView stateView = (ImageView) view.findViewById(R.id.state);
                        if (imageAdapter.clickImage(position)) {
                            stateView.setImageResource(R.drawable.green_radiobutton_checked);
                        } else {
                            stateView.setImageResource(R.drawable.green_radiobutton_normal);
                        }
                        showSelectedCount(imageAdapter.getSelectedImages());
                    } else {
                        ToastHelper.showToast(getString(R.string.max_images_count, maxCount));
                    }
                }
            }
        });
    }

    private void showSelectedCount(List<ImageFile> selectedImages) {
        // A null list counts as zero selected.
        selectedCount = (selectedImages == null ? 0 : selectedImages.size());
        String countTip = getString(R.string.selected_images_count, selectedCount, maxCount);
        // 局部变色
        SpannableString sb = new SpannableString(countTip);
        // Only the leading characters are coloured: the span length is the digit count of
        // selectedCount, for example 2 characters for 12, which lines up with the number when the
        // formatted string begins with it.
        ForegroundColorSpan foregroundColor = new ForegroundColorSpan(getResources().getColor(R.color.orange));
        sb.setSpan(foregroundColor, 0, String.valueOf(selectedCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        countView.setText(sb);
    }
    private void showDirectoryList() {
        SelectDialogHelper.showList(this, directoryAdapter,  new SelectDialogHelper.ItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {
                ImageDirectory directory =(ImageDirectory)item;
                // The all-photos entry carries a null bucket id, so this clears the filter;
                // restartLoader then rebuilds the grid through onCreateLoader and onLoadFinished.
                bucketId = directory.bucketId;
                setTitleText(directory.name);
                getLoaderManager().restartLoader(0, null, MultiAlbumActivity.this);
            }
        });
    }
    static class ImageViewHolder {
        ImageView thumbnail;
        ImageView stateView;
    }

    /**
     * Keeps the selection both as ImageFile objects and as their ids; clickImage keeps the two
     * lists in step, and getView reads the ids to draw check marks.
     */
    class ImageGridAdapter extends DataListAdapter<ImageFile> {
        List<ImageFile> selected = new ArrayList<ImageFile>();
        List<Long> selectedIds=new ArrayList<Long>();
        private int itemWidth;

        public ImageGridAdapter(Context context, List<ImageFile> selectedImages) {
            super(context);
            // Copies the preselection into the adapter's own lists, so later taps change those
            // lists rather than the caller's.
            if (selectedImages!=null && !selectedImages.isEmpty()) {
                selected.addAll(selectedImages);
                for (ImageFile file : selectedImages) {
                    selectedIds.add(file.id);
                }
            }
            int width = YYApplication.getInstance().screenShortSide;
            int spacing = context.getResources().getDimensionPixelSize(R.dimen.spacing_five);
            // Three columns with four gaps: for a 1080 px short side and 15 px spacing, (1080 -
            // 60) / 3 = 340 px per cell, used as the decode size for thumbnails.
            itemWidth = (width - 4 * spacing) / 3;
        }

        public List<ImageFile> getSelectedImages() {
            return selected;
        }

        /**
         * Toggles the item at position and returns true when it is now selected, false when it was
         * removed; it does not check the limit, which the caller enforces.
         */
        public boolean clickImage(int position) {
            ImageFile file = getItem(position);
            boolean checked;
            if (selected.contains(file)) {
                checked = false;
                selected.remove(file);
                selectedIds.remove(file.id);
            } else {
                checked = true;
                selected.add(file);
                selectedIds.add(file.id);
            }
            return checked;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageViewHolder holder;
            // Recycled cells reuse their holder, so each branch below sets both the thumbnail and
            // the state icon's visibility again.
            if (convertView == null) {
                holder = new ImageViewHolder();
                convertView = inflater.inflate(R.layout.listitem_multi_album_images, parent, false);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.image);
                holder.stateView = (ImageView) convertView.findViewById(R.id.state);
                convertView.setTag(holder);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }


            ImageFile item = getItem(position);
            // An entry with an empty path is drawn as the camera tile with no check mark.
            if (StringUtils.isEmpty(item.Path)) {
                holder.thumbnail.setImageResource(R.drawable.item_camera);
                holder.stateView.setVisibility(View.GONE);
            } else {
                ImageLoaderHelper.getInstance().displayLocalImage(holder.thumbnail, itemWidth, itemWidth, "file://" + item.Path, R.drawable.default_logo_small);
                // Checked state is looked up by id, so preselected images match freshly loaded
                // rows that carry the same id.
                if (selectedIds.contains(item.id)) {
                    holder.stateView.setImageResource(R.drawable.green_radiobutton_checked);
                } else {
                    holder.stateView.setImageResource(R.drawable.green_radiobutton_normal);
                }
                holder.stateView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }

    static class DirectoryViewHolder {
        ImageView cover;
        TextView nameView;
        TextView sizeView;
    }

    class DirectoryAdapter extends DataListAdapter<ImageDirectory> {

        public DirectoryAdapter(Context context, List<ImageDirectory> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DirectoryViewHolder holder;
            if (convertView == null) {
                holder = new DirectoryViewHolder();
                convertView = inflater.inflate(R.layout.listitem_multi_album_directories, parent, false);
                holder.cover = (ImageView) convertView.findViewById(R.id.cover);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.sizeView = (TextView) convertView.findViewById(R.id.size);
                convertView.setTag(holder);
            } else {
                holder = (DirectoryViewHolder) convertView.getTag();
            }


            ImageDirectory item = getItem(position);
            // The cover is loaded without a target size, unlike the grid thumbnails.
            ImageLoaderHelper.getInstance().displayLocalImage(holder.cover, "file://" + item.path, R.drawable.default_logo_small);
            holder.nameView.setText(item.name);
            // Each row shows its image count, which for the all-photos entry is the full cursor
            // count.
            holder.sizeView.setText(context.getString(R.string.images_count, item.count));
            return convertView;
        }
    }
}
