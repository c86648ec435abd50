/*
 * Adapter for choosing a skill's validity period: each row shows one of the given strings in a
 * view_period_validity view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;

import java.util.List;

/**
 * 技能有效期选项
 */
public class SkillPeriodAdapter extends DataListAdapter<String> {

    public SkillPeriodAdapter(Context context, List<String> periods) {
        super(context, periods);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_period_validity, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_period_validity)).setText(getItem(position));
        return convertView;
    }
}
