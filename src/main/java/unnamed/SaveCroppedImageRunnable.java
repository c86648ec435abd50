/*
 * Renders the crop view into a bitmap, writes it as a JPEG in the external cache, and then posts
 * the ending to the UI thread with runOnUiThread. There the loading indicator is hidden and, if
 * the file was written, the activity finishes with it as its result.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.nordavel.yuenr.account.ui.CropImageActivity;
import com.nordavel.yuenr.model.ImageFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves what the crop view shows as a JPEG and returns it to the caller as image_file.
 */
public class SaveCroppedImageRunnable implements Runnable {

    private final CropImageActivity activity;

    public SaveCroppedImageRunnable(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The bitmap takes the view's current size, so what is saved is exactly what the view
        // draws, at 4 bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(activity.cropImageView.getWidth(),
                activity.cropImageView.getHeight(), Bitmap.Config.ARGB_8888);
        activity.cropImageView.draw(new Canvas(bitmap));
        // A timestamp in the name keeps each save distinct within the cache directory.
        File file = new File(activity.getExternalCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        ImageFile imageFile = null;
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                // Closing in finally releases the file even if compress throws.
                out.close();
            }
            imageFile = new ImageFile();
            imageFile.localPath = file.getAbsolutePath();
            // size is the written file's length in bytes, read after the stream is closed.
            imageFile.size = file.length();
        } catch (IOException e) {
            // Nothing is returned and the screen stays open.
        } finally {
            // Recycled on both paths, since the pixels now live in the file or are not needed.
            bitmap.recycle();
        }
        // A final copy lets the anonymous Runnable capture the result.
        final ImageFile result = imageFile;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.hideLoading();
                // On failure only the loading indicator goes away; no result is set and the screen
                // stays.
                if (result != null) {
                    Intent intent = new Intent();
                    intent.putExtra("image_file", result);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }
        });
    }
}
