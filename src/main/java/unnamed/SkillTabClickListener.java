package unnamed;

import android.view.View;

import com.nordavel.yuenr.account.ui.skill.MySkillActivityOld;

/**
 * A tab of the single-screen list of my skills: its skill is shown.
 */
public class SkillTabClickListener implements View.OnClickListener {
    private final MySkillActivityOld activity;
    private final int position;

    public SkillTabClickListener(MySkillActivityOld activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        activity.onSkillNameItemClick(position);
    }
}
