/*
 * Adds photo and video picking to the login activity base. Callers set an image type and open the
 * camera or album, directly or through DialogHelper's picture dialog, or set a maximum duration
 * and open the video dialog. Each path checks the runtime permission it needs, and
 * onRequestPermissionsResult resumes the step once the permission is granted. Every picker is
 * started for a result, and onActivityResult turns the returned data into onImageCropped,
 * onImageSelected or onVideoSelected. imageType, needCropImage and maxVideoDuration are kept in
 * fields because the permission and activity results arrive in later callbacks.
 */
package com.nordavel.yuenr.ui.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.common.model.VideoFile;
import com.nordavel.yuenr.common.ui.AlbumActivity;
import com.nordavel.yuenr.common.ui.CameraActivity;
import com.nordavel.yuenr.common.ui.RecordVideoActivity;
import com.nordavel.yuenr.common.ui.SelectVideoActivity;

import unnamed.DialogHelper;
import unnamed.StringUtils;
import unnamed.ToastHelper;

public abstract class BaseMultimediaActivity extends BaseLoginActivity implements DialogHelper.PictureSelectListener {

    /**
     * Set by updateNeedCropImage when a picker opens, and read again when the result returns to
     * choose between onImageCropped and onImageSelected.
     */
    private boolean needCropImage = false;
    /**
     * Passed to the camera and album screens. It keeps its last value, so openCamera or openAlbum
     * called without a type reuses the previous one.
     */
    private int imageType = 0;
    /**
     * Stored so the permission-granted path can start the video screen with the same limit the
     * dialog was opened with.
     */
    private int maxVideoDuration;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs before the non-OK return so that the login results for 8193 and 4097 are
        // still handled.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {

            case 12289: // 拍照
            case 12290: // 相册
                // Camera and album both return an ImageFile under image_file. Whether it goes to
                // the crop hook or the plain hook depends on needCropImage as it was set when that
                // picker opened.
                ImageFile imageFile = (ImageFile) data.getSerializableExtra("image_file");
                if (needCropImage) {
                    onImageCropped(imageFile);
                } else {
                    onImageSelected(imageFile);
                }
                break;
            case 12291: // 视频录制
                Uri uri = data.getParcelableExtra("uri");

                // The recorder returns a content Uri, and its MediaStore row supplies the id,
                // title, file path, duration and size. If the query gives no cursor or no rows,
                // onVideoSelected receives null.
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);

                VideoFile video = null;
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));

                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));

                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));

                    int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE));
                    video = new VideoFile(id, title, filePath, size, duration);
                }
                if (cursor != null) {
                    cursor.close();
                }

                onVideoSelected(video);
                break;

            case 12292: // 视频选择
                onVideoSelected((VideoFile) data.getSerializableExtra("video_file"));
                break;

        }
    }

    @Override
    public void onCameraClick() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // When Android says a rationale is due, because the user refused before, only a toast
            // appears and no new request is made. Otherwise CAMERA is requested with code 105,
            // whose grant opens the camera.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        105);
            } else {
                ToastHelper.showToast(R.string.no_camera_permission);
            }
        } else {
            openCamera();
        }

    }

    @Override
    public void onAlbumClick() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Same rule as for the camera: code 107 is requested only when no rationale is due,
            // and a grant opens the album.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        107);
            } else {
                ToastHelper.showToast(R.string.no_read_external_storage_permission);
            }
        } else {
            openAlbum();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes 105 and 107 resume the camera and the album. Codes 108 and 109 repeat the video
        // dialog's select and record steps using the stored maxVideoDuration. An empty
        // grantResults counts as denied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case 105: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    ToastHelper.showToast(R.string.no_camera_permission);
                }
                break;
            }

            case 107: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAlbum();
                } else {
                    ToastHelper.showToast(R.string.no_read_external_storage_permission);
                }
                break;
            }

            case 108: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 视频选择
                    Intent intent = new Intent(this, SelectVideoActivity.class);
                    intent.putExtra("video_max_duration", maxVideoDuration);
                    startActivityForResult(intent, 12292);
                } else {
                    ToastHelper.showToast(R.string.no_read_external_storage_permission);
                }
                break;
            }
            case 109: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Recording also needs externalRootPath. If it is empty, the recorder is not
                    // started and a toast is shown instead.
                    if (StringUtils.isEmpty(getYYApplication().externalRootPath)) {
                        ToastHelper.showToast(R.string.no_sdcard_to_record_video);
                    } else {
                        // 视频录制
                        Intent intent = new Intent(this, RecordVideoActivity.class);
                        intent.putExtra("video_record_max_duration", maxVideoDuration);
                        startActivityForResult(intent, 12291);
                    }

                } else {
                    // A denied 109 request shows the camera message, because code 109 asks for
                    // CAMERA.
                    ToastHelper.showToast(R.string.no_camera_permission);
                }
                break;
            }
        }


    }

    public void openCameraWithType(int imageType) {
        this.imageType = imageType;
        openCamera();
    }

    /**
     * Example: imageType 3 sets needCropImage to true, while imageType 2 or the default 0 sets it
     * to false.
     */
    private void updateNeedCropImage() {

        switch (imageType) {
            case 1:
            case 3:
            case 4:
            case 11:
            case 16:
                // crop images
                needCropImage = true;
                break;

            default:
                needCropImage = false;
                break;
        }

    }

    protected void openCamera() {

        // The flag is worked out here rather than in the setters, so a direct call and the
        // permission-granted path both use the current imageType.
        updateNeedCropImage();

        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("image_type", imageType);
        intent.putExtra("is_need_crop_image", needCropImage);
        startActivityForResult(intent, 12289);

    }

    public void openAlbumWithType(int imageType) {
        this.imageType = imageType;
        openAlbum();
    }

    protected void openAlbum() {

        updateNeedCropImage();

        Intent intent = new Intent(this, AlbumActivity.class);
        intent.putExtra("image_type", imageType);
        intent.putExtra("is_need_crop_image", needCropImage);
        startActivityForResult(intent, 12290);

    }


    public void showSelectPictureDialog(int imageType) {
        // The type is stored before the dialog shows, because the dialog answers through
        // onCameraClick or onAlbumClick, which open the picker with this stored value.
        this.imageType = imageType;
        DialogHelper.showSelectPictureDialog(this, this);
    }

    public void selectVideoDefault() {
        // 10000 is passed unchanged as maxVideoDuration to the select and record screens.
        selectVideo(10000);
    }

    public void selectVideo(final int maxVideoDuration) {
        this.maxVideoDuration = maxVideoDuration;

        // These checks mirror the camera and album ones, using code 108 for storage and 109 for
        // the camera. When a rationale is due, a refusal only shows a toast.
        DialogHelper.showSelectVideoDialog(this, new DialogHelper.VideoSelectListener() {
            @Override
            public void onSelectVideoClick() {
                if (ContextCompat.checkSelfPermission(BaseMultimediaActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(BaseMultimediaActivity.this, Manifest.permission
                            .READ_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(BaseMultimediaActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                108);
                    } else {
                        ToastHelper.showToast(R.string.no_read_external_storage_permission);
                    }
                } else {
                    // 视频选择
                    Intent intent = new Intent(BaseMultimediaActivity.this, SelectVideoActivity.class);
                    intent.putExtra("video_max_duration", maxVideoDuration);
                    startActivityForResult(intent, 12292);
                }
            }

            @Override
            public void onRecordVideoClick() {
                if (ContextCompat.checkSelfPermission(BaseMultimediaActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(BaseMultimediaActivity.this, Manifest.permission
                            .CAMERA)) {
                        ActivityCompat.requestPermissions(BaseMultimediaActivity.this, new String[]{Manifest.permission.CAMERA},
                                109);
                    } else {
                        ToastHelper.showToast(R.string.no_camera_permission);
                    }
                } else {

                    if (StringUtils.isEmpty(getYYApplication().externalRootPath)) {
                        ToastHelper.showToast(R.string.no_sdcard_to_record_video);
                    } else {
                        // 视频录制
                        Intent intent = new Intent(BaseMultimediaActivity.this, RecordVideoActivity.class);
                        intent.putExtra("video_record_max_duration", maxVideoDuration);
                        startActivityForResult(intent, 12291);
                    }

                }
            }
        });


    }

    // ===========================================================================
    // Callback Methods
    // ===========================================================================

    protected void onImageCropped(ImageFile imageFile) {
    }

    /**
     * Called for camera or album results whose image type needs no cropping, while onImageCropped
     * receives the others.
     */
    protected void onImageSelected(ImageFile imageFile) {
    }

    /**
     * May receive null when a recorded video's MediaStore row could not be read.
     */
    protected void onVideoSelected(VideoFile video) {
    }

}
