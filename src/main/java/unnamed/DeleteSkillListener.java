package unnamed;

import com.nordavel.yuenr.account.ui.skill.MySkillActivityOld;

/**
 * The sale dialog of the single-screen list of my skills: its confirm (left) button puts the
 * selected skill on or off sale.
 */
public class DeleteSkillListener implements DialogHelper.DoubleButtonListener {
    private final MySkillActivityOld activity;

    public DeleteSkillListener(MySkillActivityOld activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftButtonClick() {
        activity.switchSelectedSkillSale();
    }

    @Override
    public void onRightButtonClick() {
    }
}
