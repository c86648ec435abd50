package unnamed;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Requirement;
import com.nordavel.yuenr.account.ui.requirement.MyRequirementFragment;

/** The confirm dialog of a row's online action: the right button sends it. */
public class RequirementOnLineDialogListener implements DialogHelper.DoubleButtonListener {

    private final MyRequirementFragment fragment;
    private final Requirement item;
    private final int visibleFlag;

    public RequirementOnLineDialogListener(MyRequirementFragment fragment, Requirement item) {
        this(fragment, item, Requirement.ONLINE);
    }

    /** visibleFlag: what the right button sets, Requirement.ONLINE or OFFLINE. */
    RequirementOnLineDialogListener(MyRequirementFragment fragment, Requirement item, int visibleFlag) {
        this.fragment = fragment;
        this.item = item;
        this.visibleFlag = visibleFlag;
    }

    @Override
    public void onLeftButtonClick() {
    }

    @Override
    public void onRightButtonClick() {
        MyRequirementFragment.sendRequest(fragment, RequirementApi.setOnOrOff(item.id, visibleFlag), R.string.handling);
    }
}
