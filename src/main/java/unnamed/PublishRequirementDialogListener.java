package unnamed;

import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.account.ui.skill.SelectCategoryActivity;
import com.nordavel.yuenr.account.ui.requirement.RequirementDetailActivity;

/**
 * Shown to a bidder who is no publisher: the left button picks a category to publish a
 * requirement in (publish type 2, as the search screen's button does).
 */
public class PublishRequirementDialogListener implements DialogHelper.DoubleButtonListener {

    private final RequirementDetailActivity activity;

    public PublishRequirementDialogListener(RequirementDetailActivity activity, User user) {
        this.activity = activity;
    }

    @Override
    public void onLeftButtonClick() {
        SelectCategoryActivity.chooseCategory(activity, 2, 0);
    }

    @Override
    public void onRightButtonClick() {
    }
}
