/*
 * Base adapter for skill lists. It inflates listitem_skill for rows that have no view to reuse,
 * keeps their views in a ViewHolder stored as the view's tag, and leaves filling each row to the
 * subclass's bindItem. Subclasses can call bindSkillItem to fill place, avatar, cover, title and
 * nickname, or only bindCommonInfo to fill the cover and title.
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
 * Skill list rows; subclasses choose in bindItem how a row is filled.
 */
public abstract class SkillBaseAdapter extends DataListAdapter<Skill> {

	public SkillBaseAdapter(Context context) {
		super(context);
	}

	protected abstract void bindItem(ViewHolder holder, Skill item);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_skill, parent, false);
			holder = new ViewHolder(convertView);
			// Keeping the holder on the view lets a recycled row skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs for new and recycled rows alike, so bindItem must set every view it uses, or old
		// values remain.
		bindItem(holder, getItem(position));
		return convertView;
	}

	/**
	 * The duration line shows the place: subDistrict, else district, else city.
	 */
	protected void bindSkillItem(ViewHolder holder, Skill skill) {
		// isEmpty treats blank text as empty, so a subDistrict of spaces falls through to
		// district; city is shown even when it is empty.
		if (!StringUtils.isEmpty(skill.subDistrict)) {
			holder.durationView.setText(skill.subDistrict);
		} else if (!StringUtils.isEmpty(skill.district)) {
			holder.durationView.setText(skill.district);
		} else {
			holder.durationView.setText(skill.city);
		}
		// skill.user must not be null here, since its image and its nickname are both read.
		ImageLoaderHelper.getInstance().displayMiddleImage(holder.avatarView, skill.user.profileImage,
				R.drawable.default_avatar);
		bindCommonInfo(holder, skill);
		holder.nicknameView.setText(skill.user.nickname);
	}

	/**
	 * Fills only the cover, with a large default logo while loading or missing, and the title.
	 */
	protected void bindCommonInfo(ViewHolder holder, Skill skill) {
		ImageLoaderHelper.getInstance().displayImage(holder.coverView, skill.coverImageUrl,
				R.drawable.default_logo_large);
		holder.titleView.setText(skill.name);
	}

	public static class ViewHolder {
		ImageView coverView, avatarView;
		TextView titleView, nicknameView, durationView, labelView, mediaTypeView;

		ViewHolder(View view) {
			coverView = (ImageView) view.findViewById(R.id.iv_image);
			avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
			titleView = (TextView) view.findViewById(R.id.tv_title);
			nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
			durationView = (TextView) view.findViewById(R.id.tv_dutaion);
			labelView = (TextView) view.findViewById(R.id.tv_activity_label);
			mediaTypeView = (TextView) view.findViewById(R.id.tv_label);
		}
	}
}
