package unnamed;

import android.content.Intent;

import com.nordavel.yuenr.home.ui.PublishActivity;
import com.nordavel.yuenr.account.ui.requirement.RequirementDetailActivity;

/** Shown to a bidder with no visible skill: the left button opens the publish chooser. */
public class PublishSkillDialogListener implements DialogHelper.DoubleButtonListener {

    private final RequirementDetailActivity activity;

    public PublishSkillDialogListener(RequirementDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftButtonClick() {
        activity.startActivity(new Intent(activity, PublishActivity.class));
    }

    @Override
    public void onRightButtonClick() {
    }
}
