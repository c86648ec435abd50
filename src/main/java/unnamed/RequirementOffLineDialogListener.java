package unnamed;

import com.nordavel.yuenr.account.model.Requirement;
import com.nordavel.yuenr.account.ui.requirement.MyRequirementFragment;

/** The confirm dialog of a row's offline action: the right button sends it. */
public class RequirementOffLineDialogListener extends RequirementOnLineDialogListener {

    public RequirementOffLineDialogListener(MyRequirementFragment fragment, Requirement item) {
        super(fragment, item, Requirement.OFFLINE);
    }
}
