package unnamed;

import android.view.ViewTreeObserver;

import com.nordavel.yuenr.view.SkillNameView;

/**
 * Lays a SkillNameView's names out once it has its width, the first time it is laid out.
 */
public class SkillNameLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final SkillNameView view;

    public SkillNameLayoutListener(SkillNameView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        if (!SkillNameView.isLayoutReady(view)) {
            SkillNameView.setLayoutReady(view, true);
            SkillNameView.relayoutSkills(view);
        }
    }
}
