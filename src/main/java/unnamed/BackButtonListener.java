/*
 * The publish screen's cancel click is passed to the activity's static triggerExitDialog with the
 * stored activity.
 */
package unnamed;

import android.view.View;

import com.nordavel.yuenr.moment.ui.PublishMomentActivity;

/**
 * 发布动态：取消
 */
public class BackButtonListener implements View.OnClickListener {
    private final PublishMomentActivity activity;

    public BackButtonListener(PublishMomentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PublishMomentActivity.triggerExitDialog(activity);
    }
}
