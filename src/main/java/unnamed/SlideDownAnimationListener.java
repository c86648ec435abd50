/*
 * Makes the moment fragment's category scroll view visible as soon as its slide-down animation
 * starts, so the list is on screen while it slides in. The end and repeat callbacks do nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.nordavel.yuenr.moment.ui.MomentFragment;

/**
 * 类目列表向下展开：动画开始时显示
 */
public class SlideDownAnimationListener implements Animation.AnimationListener {
    private final MomentFragment fragment;

    public SlideDownAnimationListener(MomentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        MomentFragment.getScrollView(fragment).setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
