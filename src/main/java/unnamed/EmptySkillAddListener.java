package unnamed;

import android.view.View;

import com.nordavel.yuenr.account.ui.skill.MySkillActivityOld;

/**
 * The title's "add" button of the single-screen list of my skills: a category is chosen for a new skill.
 */
public class EmptySkillAddListener implements View.OnClickListener {
    private final MySkillActivityOld activity;

    public EmptySkillAddListener(MySkillActivityOld activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openSelectCategory();
    }
}
