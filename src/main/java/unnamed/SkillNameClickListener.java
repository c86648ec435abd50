package unnamed;

import android.view.View;

import com.nordavel.yuenr.view.SkillNameView;

/**
 * A click on a SkillNameView's name (its 1-based index): the name is selected and handed on.
 */
public class SkillNameClickListener implements View.OnClickListener {
    private final SkillNameView view;
    private final int index;

    public SkillNameClickListener(SkillNameView view, int index) {
        this.view = view;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        view.setSkillNameSelected(index - 1);
        OnSkillNameItemClickListener listener = SkillNameView.getItemClickListener(view);
        if (listener != null) {
            listener.onSkillNameItemClick(index - 1);
        }
    }
}
