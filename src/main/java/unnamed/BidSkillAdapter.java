/*
 * Shows each skill's name in a platform single-choice row, checked from the skill's own isSelected
 * flag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.nordavel.yuenr.account.model.Skill;

import java.util.List;

/**
 * Rows of the skills to bid with; the selected one is checked.
 */
public class BidSkillAdapter extends DataListAdapter<Skill> {

    public BidSkillAdapter(Context context, List<Skill> skills) {
        super(context, skills);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one. The platform single-choice layout's root is a
        // CheckedTextView, so the cast holds.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        Skill item = getItem(position);
        view.setText(item.name);
        // The check mark comes from the data, so a selection change shows only after the adapter
        // is notified.
        view.setChecked(item.isSelected);
        return view;
    }
}
