/*
 * Shows the photos for one live segment as a selectable list inside a panel that hides itself
 * instead of being removed. The segment id comes from the arguments, and the server's photo list
 * loads once the activity exists. Images picked from the multi-album screen are added to the list
 * and uploaded, and the returned keys are saved against the segment. Tapping a photo passes its
 * path to a host that implements PhotoChooser, marks it as selected and hides the panel. The
 * "selected of total" counter is refreshed after each of these steps.
 */
package com.nordavel.yuenr.live.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.common.ui.MultiAlbumActivity;
import com.nordavel.yuenr.ui.base.BaseHttpFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataListAdapter;
import unnamed.ImageLoaderHelper;
import unnamed.LiveApi;
import unnamed.QiniuUploader;
import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.ViewHelper;

public class LiveAlbumFragment extends BaseHttpFragment implements View.OnClickListener,
    AdapterView.OnItemClickListener {

    /**
     * Holds server URLs and local file paths in the same list; PhotoAdapter tells them apart when
     * it draws each row.
     */
    private List<String> photos;
    private PhotoAdapter adapter;
    private long segmentId;

    private TextView emptyView, countView;

    public static LiveAlbumFragment newInstance(long segmentId) {
        LiveAlbumFragment fragment = new LiveAlbumFragment();
        Bundle args = new Bundle();
        args.putLong("segment_id", segmentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            segmentId = getArguments().getLong("segment_id");
            // The list is created only when arguments exist, so the fragment depends on
            // newInstance having set them.
            photos = new ArrayList<>();
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return addContentView(inflater, R.layout.fragment_live_album);
    }

    @Override public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        ListView photoView = ViewHelper.findViewById(v, R.id.photos);
        adapter = new PhotoAdapter(v.getContext(), photos);
        photoView.setAdapter(adapter);
        photoView.setOnItemClickListener(this);

        emptyView = ViewHelper.findViewById(v, R.id.no_data);

        ViewHelper.findViewById(v, R.id.add_photo).setOnClickListener(this);

        countView = ViewHelper.findViewById(v, R.id.photo_position);
        // Shows 0 as the selected number until a photo is tapped.
        showSelectedCount(0);

        // 点击空白处隐藏面板
        v.setOnClickListener(this);
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        execute(LiveApi.getLvbMaterial(segmentId), false);
    }

    @Override protected void onDataReceived(String url, Object result) {
        super.onDataReceived(url, result);
        // Server photos are appended, not merged; since this request is made once per activity
        // creation, the list is not reloaded while the fragment is only hidden and shown.
        if (url.equals("http://api.liveapp.example/app/lvb/voice/getLvbMaterial")) {
            ResultListData data = (ResultListData) result;
            if (data.resultList == null || data.resultList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                photos.addAll(data.resultList);
                adapter.notifyDataSetChanged();
                // The counter resets to 0 because a fresh load has no selection yet.
                showSelectedCount(0);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // 多图选择的请求码
            case 20481:
                // Request code 20481 matches the one passed to chooseImages in onClick, so only
                // results from that picker reach this branch.
                List<ImageFile> images =
                    (List<ImageFile>) data.getSerializableExtra("image_file");
                if (images == null || images.isEmpty()) {
                    return;
                }

                List<String> imagePaths = new ArrayList<>();
                for (ImageFile file : images) {
                    imagePaths.add(file.Path);
                }
                photos.addAll(imagePaths);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
                // A selected position of -1 means nothing is selected, so -1 + 1 shows 0; if row 2
                // is selected, the counter shows 3 against the new total.
                showSelectedCount(adapter.getSelectedPosition() + 1);

                // Only the newly picked local paths are uploaded; photos already in the list are
                // not sent again.
                uploadPhotos(imagePaths);
                break;
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_photo:
                // Any click that is not on the add button, including a tap on the root view,
                // reaches the default branch and hides the panel.
                MultiAlbumActivity.chooseImages(this, 100, false,
                    20481);
                break;
            default:
                hideFragment();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The host activity gets the raw list entry, which may be a URL or a local path, and only
        // if it implements PhotoChooser.
        if (getContext() instanceof PhotoChooser) {
            ((PhotoChooser) getContext()).choosePhoto((String) parent.getAdapter().getItem(position));
        }
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        showSelectedCount(position + 1);
        hideFragment();
    }

    private void showSelectedCount(int num) {
        countView.setText(getString(R.string.selected_images_count, num, photos.size()));
    }

    /**
     * The uploader reports either a failure for a position or one success carrying the storage
     * keys, and only those keys are sent to saveLvbPic with the segment id.
     */
    private void uploadPhotos(List<String> imagePaths) {
        QiniuUploader.getInstance().uploadImages(
            imagePaths, new QiniuUploader.BatchUploadListener() {
                @Override
                public void onUploadFailure(int position, String message) {
                    // A failed token request reports from the network thread, so the toast is
                    // posted to the UI thread.
                    countView.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.showToast(R.string.msg_upload_image_failed);
                        }
                    });
                }

                @Override
                public void onUploadSuccess(List<String> keys, List<String> urls) {
                    // 保存到服务端
                    execute(LiveApi.saveLvbPic(segmentId, keys), false);
                }
            });
    }

    private void hideFragment() {
        // Hiding keeps the fragment and its views alive, so the list, selection and counter are
        // still there when the panel is shown again.
        getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();
    }


    class PhotoAdapter extends DataListAdapter<String> {

        /**
         * -1 means no row is selected, so no row shows the selected mark until setSelectedPosition
         * is called.
         */
        private int selectedPosition = -1;

        public PhotoAdapter(Context context, List<String> data) {
            super(context, data);
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            PhotoHolder holder;
            if (convertView == null) {
                holder = new PhotoHolder();
                convertView =
                    inflater.inflate(R.layout.listitem_live_material_photo, parent, false);
                holder.image = ViewHelper.findViewById(convertView, R.id.photo);
                holder.selectedMark = ViewHelper.findViewById(convertView, R.id.selected);
                convertView.setTag(holder);
            } else {
                holder = (PhotoHolder) convertView.getTag();
            }

            String photo = getItem(position);
            if (StringUtils.isHttpUrl(photo)) {
                ImageLoaderHelper.getInstance().displayImage(
                    holder.image, photo, R.drawable.default_logo_small);
            } else {
                ImageLoaderHelper.getInstance().displayImage(
                    holder.image, "file://" + photo, R.drawable.default_logo_small);
            }
            // INVISIBLE keeps the mark's space in the layout, so rows do not shift when the
            // selection moves.
            holder.selectedMark.setVisibility(selectedPosition == position ? View.VISIBLE :
                View.INVISIBLE);

            return convertView;
        }
    }

    static class PhotoHolder {
        ImageView image;
        View selectedMark;
    }

    public interface PhotoChooser {
        void choosePhoto(String photo);
    }
}
