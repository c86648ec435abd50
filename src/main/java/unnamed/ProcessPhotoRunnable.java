/*
 * Saves the camera's JPEG bytes to a timestamped file in the external cache directory, then
 * finishes on the UI thread. It hides the loading indicator, shows a toast if the write failed,
 * and otherwise passes the file path on under image_local_path.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.ui.CameraActivity;
import com.nordavel.yuenr.account.ui.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the camera's JPEG bytes to a file, then hands the path on: to the crop screen (request
 * code 1) when cropping is wanted, otherwise back to the caller as image_local_path.
 */
public class ProcessPhotoRunnable implements Runnable {

    private final CameraActivity activity;
    private final byte[] data;

    public ProcessPhotoRunnable(CameraActivity activity, byte[] data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void run() {
        // A millisecond timestamp keeps successive photos in separate files.
        final File file = new File(activity.getExternalCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        boolean saved;
        try {
            // Any IOException from opening, writing or closing marks the save as failed; the
            // finally block closes the stream even when the write throws.
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            saved = true;
        } catch (IOException e) {
            saved = false;
        }
        // saved is assigned in two places, so the anonymous Runnable needs this final copy.
        final boolean ok = saved;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loading indicator is hidden on both the failure and the success path.
                activity.hideLoading();
                if (!ok) {
                    ToastHelper.showToast(R.string.pic_save_failed);
                    return;
                }
                if (activity.needCrop) {
                    Intent intent = new Intent(activity, CropImageActivity.class);
                    intent.putExtra("image_local_path", file.getAbsolutePath());
                    // The camera activity stays open and receives the crop result under request
                    // code 1.
                    activity.startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("image_local_path", file.getAbsolutePath());
                    // Without cropping, the photo itself is the result, so the camera screen
                    // finishes right away.
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }
        });
    }
}
