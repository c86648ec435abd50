/*
 * Handles the image loader's result for the crop screen. On success it rotates the bitmap by the
 * EXIF angle of the activity's image path and then enables the right button. On failure only the
 * loading view is hidden, so the button stays as it was.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.nordavel.yuenr.account.ui.CropImageActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Puts the loaded picture, turned upright by its EXIF orientation, into the crop view and
 * enables "next".
 */
public class CropImageLoadListener extends SimpleImageLoadingListener {

    private final CropImageActivity activity;

    public CropImageLoadListener(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        activity.hideLoading();
        // The angle is read from the file path, because the decoded bitmap carries no EXIF data.
        int degree = activity.readExifDegree(activity.imagePath);
        // A zero angle skips rotation and uses the loaded bitmap as is.
        activity.cropImageView.setImageBitmap(degree == 0 ? loadedImage
                : CropImageActivity.rotateBitmapByDegree(loadedImage, degree));
        activity.setRightButtonEnabled(true);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        activity.hideLoading();
    }
}
