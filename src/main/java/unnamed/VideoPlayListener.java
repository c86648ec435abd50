package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * The guide video's title button ("let's try it"): leaves the video for the app. Closing the
 * screen destroys its surface, which stops and releases the player.
 */
public class VideoPlayListener implements View.OnClickListener {

    private final Activity activity;

    public VideoPlayListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
