/*
 * Hides the old skill screen's name panel only when its slide-up animation ends, leaving it
 * visible for the whole slide. The start and repeat callbacks do nothing.
 */
package unnamed;

import android.view.animation.Animation;

import com.nordavel.yuenr.account.ui.skill.MySkillActivityOld;

/**
 * The name panel sliding up: it is hidden at the end.
 */
public class SlideUpListener implements Animation.AnimationListener {
    private final MySkillActivityOld activity;

    public SlideUpListener(MySkillActivityOld activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.setSkillNamePanelVisible(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
