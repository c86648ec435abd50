/*
 * Hides the moment fragment's category scroll view with GONE only after its slide-up animation
 * ends, so it stays visible while sliding out and then takes no space.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.nordavel.yuenr.moment.ui.MomentFragment;

/**
 * 类目列表向上收起：动画结束时隐藏
 */
public class SlideUpAnimationListener implements Animation.AnimationListener {
    private final MomentFragment fragment;

    public SlideUpAnimationListener(MomentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        MomentFragment.getScrollView(fragment).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
