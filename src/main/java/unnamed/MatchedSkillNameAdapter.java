/*
 * Shows matched tag suggestions, one TagInfo per row. Each row has its tag name and a user count
 * formatted through the matched_skill_name_number string. The last row ends with a shadow instead
 * of a separator line.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;

public class MatchedSkillNameAdapter extends DataListAdapter<TagInfo> {

	public MatchedSkillNameAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MatchedSkillNameHolder holder;

		if (convertView == null) {
			holder = new MatchedSkillNameHolder();
			convertView = inflater.inflate(R.layout.listitem_matched_skill_name, parent, false);
			holder.keyword = (TextView) convertView.findViewById(R.id.keyword);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.line = convertView.findViewById(R.id.line);
			holder.shadow = convertView.findViewById(R.id.shadow);

			convertView.setTag(holder);
		} else {
			holder = (MatchedSkillNameHolder) convertView.getTag();
		}

        TagInfo data = getItem(position);
		holder.keyword.setText(data.tagName);
		holder.number.setText(context.getString(R.string.matched_skill_name_number, data.userNum));

		// The last row hides its separator line and shows the shadow. Each branch sets both views
		// so that a recycled row is restored correctly.
		if (position == getCount() - 1) {
			holder.line.setVisibility(View.GONE);
			holder.shadow.setVisibility(View.VISIBLE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
			holder.shadow.setVisibility(View.GONE);
		}

		return convertView;
	}

	class MatchedSkillNameHolder {
        public TextView keyword;
        public TextView number;
        public View line;
        public View shadow;

        private MatchedSkillNameHolder() {}
	}

}
