/*
 * Shows a label's skills in the live-item layout, one row per Skill with its cover, name,
 * publisher nickname and description. The share icon passes that row's Skill to an optional
 * OnShareClickListener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Skill;

/**
 * A label's skills (ChildClassificationFragment): cover, name, publisher and a share icon whose
 * tap goes to the listener.
 */
public class LabelSkillAdapter extends DataListAdapter<Skill> {

    public interface OnShareClickListener {
        void onShareClick(Skill skill);
    }

    /**
     * Optional; while it is null, taps on the share icon do nothing.
     */
    private OnShareClickListener shareClickListener;

    public LabelSkillAdapter(Context context) {
        super(context);
    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        // Read at tap time, so setting it after rows are bound still takes effect.
        this.shareClickListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled; every field and the share listener are rebound below.
            convertView = inflater.inflate(R.layout.listitem_live, parent, false);
        }
        final Skill skill = getItem(position);
        // default_logo_large shows until the cover loads.
        ImageLoaderHelper.getInstance().displayImage((ImageView) convertView.findViewById(R.id.iv_image),
                skill.coverImageUrl, R.drawable.default_logo_large);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(skill.name);
        ((TextView) convertView.findViewById(R.id.tv_nickname)).setText(skill.nickname);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(skill.description);
        // A new listener is set on each bind, so a recycled row shares its current skill, not the
        // one it showed before.
        convertView.findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareClickListener != null) {
                    shareClickListener.onShareClick(skill);
                }
            }
        });
        return convertView;
    }
}
