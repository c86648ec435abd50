/*
 * Wires the delete dialog's two buttons: the left does nothing, and the right sends the delete
 * request for the activity's current requirement while showing the handling message.
 */
package unnamed;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.ui.requirement.EditRequirementActivity;

/** The delete dialog of the edit screen: the right button deletes the requirement. */
public class DeleteRequirementDialogListener implements DialogHelper.DoubleButtonListener {

    private final EditRequirementActivity activity;

    public DeleteRequirementDialogListener(EditRequirementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftButtonClick() {
    }

    @Override
    public void onRightButtonClick() {
        // The id is read from the activity's requirement at click time, not when the listener was
        // created.
        EditRequirementActivity.sendRequest(activity,
                RequirementApi.deleteRequirement(EditRequirementActivity.getRequirement(activity).id), R.string.handling);
    }
}
