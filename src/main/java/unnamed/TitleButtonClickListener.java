/*
 * Passes every click to RequirementDetailActivity.callHandleTitleAction with the clicked view's
 * id, so one listener can serve several title views and the activity chooses by id.
 */
package unnamed;

import android.view.View;

import com.nordavel.yuenr.account.ui.requirement.RequirementDetailActivity;

/** The title bar's back button of the requirement detail. */
public class TitleButtonClickListener implements View.OnClickListener {

    private final RequirementDetailActivity activity;

    public TitleButtonClickListener(RequirementDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RequirementDetailActivity.callHandleTitleAction(activity, v.getId());
    }
}
