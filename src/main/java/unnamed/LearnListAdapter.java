/*
 * Binds course entries to list rows that show a cover image, a title, an optional deadline, a type
 * label and a delete button. getView fills each row from its LearnEntity. A delete tap goes to the
 * single OnItemDeleteListener together with that entity and its row position.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.home.model.LearnEntity;
import com.nordavel.yuenr.view.MixtureTextView;

import java.util.List;

/**
 * 课程列表适配器
 */
public class LearnListAdapter extends DataListAdapter<LearnEntity> {

	public LearnListAdapter(Context context) {
		super(context);
	}

	public LearnListAdapter(Context context, List<LearnEntity> entities) {
		super(context, entities);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_learn, parent, false);
			holder = new ViewHolder();
			holder.deleteText = (TextView) convertView.findViewById(R.id.delete);
			holder.pictureView = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.deadlineText = (TextView) convertView.findViewById(R.id.tv_deadline);
			holder.titleText = (MixtureTextView) convertView.findViewById(io.rong.imkit.R.id.tv_title);
			holder.iconText = (TextView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The title gets the same color and 17sp size on every bind, whatever the recycled row
		// showed before.
		final LearnEntity entity = getItem(position);
		holder.titleText.setText(entity.skillName);
		holder.titleText.setTextColor(context.getResources().getColor(R.color.text_label_color));
		holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		// The deadline has three cases, checked in order. An expired entry shows an orange notice.
		// Otherwise a non-empty deadline whose year is at most 2080 shows the label followed by
		// its year-month-day. Any other case, such as an empty deadline or a later year, makes the
		// text INVISIBLE, which still keeps its space in the layout.
		if (entity.isExpire()) {
			holder.deadlineText.setVisibility(View.VISIBLE);
			holder.deadlineText.setText(context.getString(R.string.learn_is_expire));
			holder.deadlineText.setTextColor(context.getResources().getColor(R.color.orange));
		} else if (!StringUtils.isEmpty(entity.deadline) && (TimeUtils.getYear(entity.deadline) <= 2080)) {
			holder.deadlineText.setVisibility(View.VISIBLE);
			holder.deadlineText.setText(context.getString(R.string.order_deadline) + TimeUtils.getYMD(entity.deadline));
			holder.deadlineText.setTextColor(context.getResources().getColor(R.color.text_add_video_color));
		} else {
			holder.deadlineText.setVisibility(View.INVISIBLE);
		}
		// The handler is replaced on each bind so it captures this row's entity and position; the
		// listener is looked up at click time, so setting it later still takes effect.
		holder.deleteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteListener != null) {
					deleteListener.deleteClick(entity, position);
				}
			}
		});
		// The type label is hidden when skillType is 0, and reads live_auto for mediaType 2 and
		// live_video for any other value.
		holder.iconText.setVisibility(entity.skillType == 0 ? View.GONE : View.VISIBLE);
		holder.iconText.setText(entity.mediaType == 2 ? R.string.live_auto : R.string.live_video);

		ImageLoaderHelper.getInstance().displaySkillLargeImage(holder.pictureView, entity.skillImageUrl, R.drawable.default_logo_large);

		return convertView;
	}

	/**
	 * 删除按钮监听器
	 */
	public interface OnItemDeleteListener {
		void deleteClick(LearnEntity entity, int position);
	}

	/**
	 * Null until setOnItemDeleteClickListener is called; delete taps do nothing while it is null.
	 */
	private OnItemDeleteListener deleteListener;

	public void setOnItemDeleteClickListener(OnItemDeleteListener listener) {
		this.deleteListener = listener;
	}

	class ViewHolder {
		private TextView deleteText;
		private ImageView pictureView;
		private TextView deadlineText;
		private MixtureTextView titleText;
		private TextView iconText;
	}
}
