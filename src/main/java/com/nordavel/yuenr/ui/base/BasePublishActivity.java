/*
 * Wires a media grid into publish screens and keeps it in step with pickers and preview pages; the
 * grid holds one video slot, images and an add button. setupPictureGrid must run first, because it
 * creates pictureAdapter and every other method here reads it. Taps on the grid open the video
 * player, the multi-image editor or the picture-source dialog. The preview pages answer through
 * onActivityResult with request codes 16385 and 16386, and picker callbacks from the parent class
 * add files to the adapter. Image changes end in the empty onImagesChanged hook, and removing a
 * remote video sets videoChanged.
 */
package com.nordavel.yuenr.ui.base;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.common.model.VideoFile;
import com.nordavel.yuenr.common.ui.WebViewActivity;

import java.io.File;
import java.util.List;
import java.util.Set;

import unnamed.ImageGridAdapter;
import unnamed.MediaEntry;
import unnamed.TextFormatUtils;
import unnamed.ToastHelper;

public abstract class BasePublishActivity extends BaseMultimediaActivity implements
        View.OnClickListener {
    public String publishTitle;
    public String publishContent;
    public GridView pictureGridView;
    public ImageGridAdapter pictureAdapter;
    protected int pictureMode;
    protected boolean videoChanged = false;
    
    // 按显示长度截断，中文字符计为两个长度
    public String truncateByWidth(String nickname, int maxLength) {
        // It cuts only when the measured length exceeds maxLength, and lastIndex counts the
        // characters that still fit. Example with maxLength 5 and "ab中文c": a gives 1, b gives 2
        // and 中 gives 4, but 文 would give 6, so the loop stops and the result is "ab中". The second
        // check ends the loop once the budget is used exactly, which keeps the last character that
        // filled it.
        if (TextFormatUtils.getFormatedLength(nickname) > maxLength) {
            char[] ch = nickname.toCharArray();
            int currentLength = 0;
            int lastIndex = 0;
            for(int i = 0; i < ch.length; i++) {
                if (TextFormatUtils.isChinese(Character.toString(ch[i]))) {
                    currentLength += 2;
                } else {
                    currentLength++;
                }
                if (currentLength > maxLength) {
                    break;
                }
                lastIndex++;
                if (currentLength >= maxLength) {
                    break;
                }
            }
            nickname = nickname.substring(0, lastIndex);
        }
        
        return nickname;
    }
    
    /**
     * mode is kept in pictureMode because a later tap on the add button passes it to
     * showSelectPictureDialog; cancellable is handed straight to the adapter.
     */
    public void setupPictureGrid(int mode, boolean cancellable) {
        pictureMode = mode;
        pictureGridView = (GridView) findViewById(R.id.video_picture_gridview);
        pictureAdapter = new ImageGridAdapter(this, cancellable);
        pictureGridView.setAdapter(pictureAdapter);
        pictureGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                MediaEntry mediaEntry = pictureAdapter.getItem(position);

                // 1: 视频，2: 图片，3: 添加按钮
                if (mediaEntry.position == 1) {
                    // Taps on a video entry are ignored while its video status is 1. Otherwise an
                    // existing video plays under request 16386, using the local file path before
                    // the remote url, and an empty slot opens the video picker.
                    boolean isVideoBeingEdited = mediaEntry.video != null && mediaEntry.video.status == 1;
                    if (!isVideoBeingEdited) {
                        if (mediaEntry.hasVideo()) {
                            String videoPath = mediaEntry.videoFile != null ? mediaEntry.videoFile.path : mediaEntry.video.url;
                            playVideoForResult(videoPath, 16386);
                        } else {
                            selectVideoDefault();
                        }
                    }
                } else if (mediaEntry.position == 2) {
                    // 16385 is the code onActivityResult uses to remove the images deleted in the
                    // editor.
                    openMultiImageEditor(pictureAdapter.getAllImageList(), position, true, 16385);
                } else if (mediaEntry.position == 3) {
                    // At 9 images the add button only shows the limit toast, so a tenth image
                    // cannot be added from here.
                    if (pictureAdapter.getTotalImageCount() >= 9) {
                        ToastHelper.showToast(R.string.picture_limit, 9);
                    } else {
                        showSelectPictureDialog(pictureMode);
                    }
                }
            }
        });

        // Only these six modes replace the label text; any other mode keeps the layout's own
        // label.
        if (mode == 3
                || mode == 5
                || mode == 10
                || mode == 12
                || mode == 13
                || mode == 15) {
            TextView label = (TextView) findViewById(R.id.picture_label);
            if (mode == 3) {
                label.setText(R.string.add_picture_required_label);
            } else if (mode == 5) {
                label.setText(R.string.add_picture_optional_label);
            } else if (mode == 10) {
                label.setText(R.string.add_idcard_picture_label);
            } else if (mode == 13) {
                label.setText(R.string.add_live_picture_label);
            } else if (mode == 15) {
                label.setText(getString(R.string.upload_company_certificate));
            } else if (mode == 12) {
                label.setText("请上传证明材料");
            }
        }

        // Only mode 3 shows the example link, which opens a web page whose title and address come
        // from string resources.
        if (mode == 3) {
            View tv_example = findViewById(R.id.example_label);
            tv_example.setVisibility(View.VISIBLE);
            tv_example.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BasePublishActivity.this,
                            WebViewActivity.class);
                    intent.putExtra("title",
                            getString(R.string.add_picture_example_page_title));
                    intent.putExtra("web_url",
                            getString(R.string.add_picture_example_page_url));
                    BasePublishActivity.this.startActivity(intent);
                }
            });
        }
    }

    /**
     * Returns null rather than an empty list when there are no local images, so callers must check
     * for null.
     */
    public List<File> getLocalImageFiles() {
        List<File> images = pictureAdapter.getLocalImageList();
        if (images.isEmpty()) {
            return null;
        } else {
            return images;
        }
    }

    /**
     * Cropped and selected images take the same path: they are added to the adapter and then the
     * onImagesChanged hook runs. A selected video is added without running that hook.
     */
    @Override
    protected void onImageCropped(ImageFile imageFile) {
        pictureAdapter.addImageAndNotify(imageFile);
        onImagesChanged();
    }

    @Override
    protected void onImageSelected(ImageFile imageFile) {
        pictureAdapter.addImageAndNotify(imageFile);
        onImagesChanged();
    }

    @Override
    protected void onVideoSelected(VideoFile videoFile) {
        pictureAdapter.setVideoAndNotify(videoFile);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results act, so a cancelled preview leaves the grid unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 16385) {
                // 图片预览页返回被删除的图片
                Set deletedImageIds = (Set) data
                        .getSerializableExtra("deleted_image_id_set");
                // The preview page returns the ids of the images it removed as a serializable set,
                // and the adapter drops those entries.
                pictureAdapter.deleteImageAndNotify(deletedImageIds);
                onImagesChanged();
            } else if (requestCode == 16386) {
                // 视频预览页返回删除视频
                if (pictureAdapter.hasRemoteVideo()) {
                    // The remote-video check runs before the delete call, so videoChanged records
                    // that a remote video was present when it was removed. Removing a local video
                    // leaves the flag as it was.
                    videoChanged = true;
                }
                pictureAdapter.deleteVideoAndNotify();
            }
        }
    }

    /**
     * Empty hook, called after each image is added or deleted, for subclasses to override.
     */
    protected void onImagesChanged() {

    }
}
