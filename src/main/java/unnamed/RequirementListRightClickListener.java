package unnamed;

import android.view.View;

import com.nordavel.yuenr.account.ui.skill.SelectCategoryActivity;
import com.nordavel.yuenr.account.ui.requirement.MyRequirementListActivity;

/**
 * The title button of my requirements: picks a category to publish a requirement in (publish
 * type 2, as the search screen's button does); request 1 reloads the list when it comes back.
 */
public class RequirementListRightClickListener implements View.OnClickListener {

    private final MyRequirementListActivity activity;

    public RequirementListRightClickListener(MyRequirementListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SelectCategoryActivity.chooseCategory(activity, 2, 1);
    }
}
