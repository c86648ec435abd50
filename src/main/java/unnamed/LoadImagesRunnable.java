package unnamed;

import com.nordavel.yuenr.account.ui.AlbumActivity;

/**
 * Queries the device images off the main thread, then shows them in the album grid.
 */
public class LoadImagesRunnable implements Runnable {

    private final AlbumActivity activity;

    public LoadImagesRunnable(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.queryLocalImages();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.hideLoading();
                activity.setupGridView();
            }
        });
    }
}
