/*
 * Publish button of the moment editor: each tap calls the static triggerPublish with the stored
 * activity.
 */
package unnamed;

import android.view.View;

import com.nordavel.yuenr.moment.ui.PublishMomentActivity;

/**
 * 发布动态：发布
 */
public class PublishButtonListener implements View.OnClickListener {
    private final PublishMomentActivity activity;

    public PublishButtonListener(PublishMomentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PublishMomentActivity.triggerPublish(activity);
    }
}
