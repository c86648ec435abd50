/*
 * Back button handler that defers to the form activity's exit dialog.
 */
package unnamed;

import android.view.View;

import com.nordavel.yuenr.account.ui.requirement.BasePublishRequirementActivity;

/** The back button of the requirement form: asks before leaving. */
public class PublishBackClickListener implements View.OnClickListener {

    private final BasePublishRequirementActivity activity;

    public PublishBackClickListener(BasePublishRequirementActivity activity) {
        this.activity = activity;
    }

    /**
     * It keeps no state of its own; each tap calls the static showExitDialogFor with the stored
     * activity.
     */
    @Override
    public void onClick(View v) {
        BasePublishRequirementActivity.showExitDialogFor(activity);
    }
}
