package unnamed;

import android.view.View;

import com.nordavel.yuenr.account.ui.requirement.BasePublishRequirementActivity;

/** The submit button of the requirement form: sends the form once its checks pass. */
public class PublishSubmitClickListener implements View.OnClickListener {

    private final BasePublishRequirementActivity activity;

    public PublishSubmitClickListener(BasePublishRequirementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.checkBeforeSubmit()) {
            activity.submitRequirement();
        }
    }
}
