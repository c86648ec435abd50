/*
 * Shows Skill items as rows with the skill name and a selected icon. The icon is made invisible
 * when the skill is not selected. The last row shows a shadow instead of its bottom divider. Rows
 * are reused through a holder stored as the view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Skill;

import java.util.List;

public class SkillAdapter extends DataListAdapter<Skill> {

    public SkillAdapter(Context context, List<Skill> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SkillViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new SkillViewHolder();

            convertView = inflater.inflate(R.layout.listitem_select_skill, null);

            viewHolder.skillText = (TextView) convertView.findViewById(R.id.tv_skill);
            viewHolder.selectedIcon = (ImageView) convertView.findViewById(R.id.iv_skill);
            viewHolder.bottomLine = convertView.findViewById(R.id.line_bottom);
            viewHolder.shadow= convertView.findViewById(R.id.shadow);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SkillViewHolder) convertView.getTag();
        }

        Skill skill = getItem(position);

        viewHolder.skillText.setText(skill.name);
        // INVISIBLE rather than GONE keeps the icon's space, so the text stays in place when
        // selection changes.
        viewHolder.selectedIcon.setVisibility(skill.isSelected ? View.VISIBLE : View.INVISIBLE);

        // These two lines use the same test with opposite results, so exactly one of divider and
        // shadow is shown. With 6 skills, only position 5 shows the shadow.
        viewHolder.bottomLine.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        viewHolder.shadow.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    class SkillViewHolder {
        TextView skillText;
        ImageView selectedIcon;
        View bottomLine,shadow;
    }

}
