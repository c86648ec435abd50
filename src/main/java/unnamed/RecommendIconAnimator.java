/*
 * Plays a short pulse on an icon: after swapping its image, the ImageView's layout size grows by
 * 30% and shrinks back, while a target view is made non-clickable and non-focusable. One shared
 * instance fixes the step duration; each call builds two ValueAnimators, starting the shrink from
 * the grow's end listener, and both install a new size on every frame through
 * LayoutParamsEvaluator.
 */
package unnamed;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;

import com.nordavel.yuenr.YYApplication;

public class RecommendIconAnimator {
    private static RecommendIconAnimator instance;
    /**
     * Static but written by the constructor; half of the platform medium animation time, so grow
     * plus shrink together last about that long.
     */
    private static int duration;

    private RecommendIconAnimator(){
        duration = YYApplication.getInstance().getResources().getInteger(
                android.R.integer.config_mediumAnimTime) / 2;
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still create a single instance;
     * YYApplication must already exist, as the constructor reads its resources.
     */
    public static synchronized RecommendIconAnimator getInstance(){
        if (instance == null) {
            instance = new RecommendIconAnimator();
        }
        return instance;
    }

    /**
     *
     * @param target the view that is neither focusable nor clickable while the animation runs
     * @param imageView this ImageView's image is set and its size is scaled up and back
     * @param isSelected whether the selected image is shown
     * @param normalResId image shown when not selected
     * @param selectedResId image shown when selected
     */
    public void animateRecommendIcon(final View target, final ImageView imageView, boolean isSelected,
            int normalResId, int selectedResId){
        // The image is swapped at once; only the size is animated.
        if(!isSelected){
            imageView.setImageResource(normalResId);
        } else {
            imageView.setImageResource(selectedResId);
        }
        
        // Sizes are read now, so the view must already be laid out; before layout both are 0 and
        // the pulse shows nothing. Example: 40x40 grows to 52x52.
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        // Both endpoints are LinearLayout.LayoutParams holding only width and height, and every
        // frame installs a new one of that type on imageView.
        LayoutParams normalSize = new LayoutParams(width, height);
        LayoutParams selectedSize = new LayoutParams((int)(width*1.3f), (int)(height*1.3f));
        final ValueAnimator showAnim = ValueAnimator.ofObject(
                new LayoutParamsEvaluator(), normalSize, selectedSize);
        final ValueAnimator hideAnim = ValueAnimator.ofObject(
                new LayoutParamsEvaluator(), selectedSize, normalSize);
        showAnim.setDuration(duration);
        hideAnim.setDuration(duration);
        showAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Target stays non-clickable and non-focusable from the start of the grow until
                // the end of the shrink.
                target.setFocusable(false);
                target.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Chains the shrink. onAnimationEnd also runs after a cancel, so a cancelled grow
                // still shrinks back.
                hideAnim.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        hideAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Re-enabling happens only here, and sets both flags to true whatever they were
                // before the pulse.
                target.setFocusable(true);
                target.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Each frame replaces the layout params, which makes the parent lay out the view again at
        // the new size.
        showAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LayoutParams value = (LayoutParams) animation.getAnimatedValue();
                imageView.setLayoutParams(value);
            }
        });

        hideAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LayoutParams value = (LayoutParams) animation.getAnimatedValue();
                imageView.setLayoutParams(value);
            }
        });
        // Only the grow is started here; the shrink starts from its end listener.
        showAnim.start();
    }

    class LayoutParamsEvaluator implements TypeEvaluator<LayoutParams> {
        private LayoutParamsEvaluator() {}

        @Override
        public LayoutParams evaluate(float fraction, LayoutParams startValue,
                                  LayoutParams endValue) {
            float startWidth = startValue.width;
            float startHeight = startValue.height;
            // Linear interpolation per axis, truncated to int. Example: 40 to 52 at fraction 0.5
            // gives 40 + 0.5 * 12 = 46.
            startWidth += fraction * (endValue.width - startWidth);
            startHeight += fraction * (endValue.height - startHeight);
            return new LayoutParams((int) startWidth, (int) startHeight);
        }
    }
}
