/*
 * Shows the old skill screen's name panel as soon as its slide-down animation starts, so it is
 * visible for the whole slide. The end and repeat callbacks change nothing.
 */
package unnamed;

import android.view.animation.Animation;

import com.nordavel.yuenr.account.ui.skill.MySkillActivityOld;

/**
 * The name panel sliding down: it shows from the start.
 */
public class SlideDownListener implements Animation.AnimationListener {
    private final MySkillActivityOld activity;

    public SlideDownListener(MySkillActivityOld activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.setSkillNamePanelVisible(true);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
