/*
 * Lists live sections whose items are date-time strings. Each row shows a section number and the
 * date and time cut from the string. Tapping delete sends the string and its position to an
 * optional listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;

public class LiveSectionAdapter extends DataListAdapter<String> {
	private OnDeleteClickListener deleteClickListener;

	public LiveSectionAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_live_section, parent, false);
			holder.sectionIndex = (TextView) convertView.findViewById(R.id.tv_section_index);
			holder.year = (TextView) convertView.findViewById(R.id.tv_live_section_year);
			holder.outLayout = (LinearLayout) convertView.findViewById(R.id.ll_out);
			holder.delete = (TextView) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String date = getItem(position);
		// position + 1 numbers rows from 1, converted with int2Chinese before being put into the
		// format string.
		holder.sectionIndex.setText(context.getString(R.string.live_section_index,
				StringUtils.int2Chinese(position + 1)));
		// Fixed offsets: characters 0–3, 5–6, 8–9 and 11–15 are taken, and the separators at 4, 7
		// and 10 are dropped. A string shorter than 16 characters throws
		// StringIndexOutOfBoundsException.
		String year = date.substring(0, 4);
		String month = date.substring(5, 7);
		String day = date.substring(8, 10);
		String time = date.substring(11, 16);
		// Rebuilds the text with '-' between the date parts and two spaces before the time,
		// whatever separators the input used.
		holder.year.setText(year + "-" + month + "-" + day + "  " + time);
		// Copied into a final local so the click handler reports the position this row was bound
		// at.
		final int index = position;
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteClickListener != null) {
					deleteClickListener.deleteClick(date, index);
				}
			}
		});
		return convertView;
	}

	public void setOnDeleteClickListener(OnDeleteClickListener deleteClickListener) {
		this.deleteClickListener = deleteClickListener;
	}

	class ViewHolder {
		public TextView sectionIndex;
		public TextView year;
		public TextView delete;
		public LinearLayout outLayout;
	}

	public interface OnDeleteClickListener {
		public void deleteClick(String date, int position);
	}
}
