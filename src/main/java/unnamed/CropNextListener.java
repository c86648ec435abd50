package unnamed;

import android.view.View;

import com.nordavel.yuenr.account.ui.CropImageActivity;

/**
 * The crop screen's "next" button: saves the cropped image.
 */
public class CropNextListener implements View.OnClickListener {

    private final CropImageActivity activity;

    public CropNextListener(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveCroppedImage();
    }
}
