/*
 * Chooses how each Skill row is bound according to displayMode. Modes -100 and 1 use the live
 * binding, and any other mode picks micro or travel binding from the item itself. bindLiveItem and
 * bindMicroItem fill the duration, label or media icon, avatar and nickname, and both call
 * bindCommonInfo for shared fields.
 */
package unnamed;

import android.content.Context;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Skill;

public class SkillListAdapter extends SkillBaseAdapter {

	private int displayMode;

	public SkillListAdapter(Context context, int displayMode) {
		super(context);
		this.displayMode = displayMode;
	}

	@Override
	protected void bindItem(ViewHolder holder, Skill item) {
		switch (displayMode) {
		case -100:
		case 1:
			bindLiveItem(holder, item);
			break;

		default:
			// 微录播
			if (item.isMicroSkill()) {
				bindMicroItem(holder, item);
			} else { // 出行
				bindSkillItem(holder, item);

			}
			break;
		}
	}
	
	protected void bindLiveItem(ViewHolder holder, Skill skill) {
		// 获取直播，秀技能时长
		if (!skill.isMicroVideo() && skill.voiceLength > 0) {
			skill.microMediaLength = skill.voiceLength;
		}
		holder.durationView.setText(context.getString(R.string.home_duration,
				StringUtils.formatHomeDuration(skill.microMediaLength)));
		holder.labelView.setText(skill.isMicroVideo() ? R.string.live_video : R.string.live_auto);
		ImageLoaderHelper.getInstance().displayMiddleImage(holder.avatarView, skill.profileImageUrl,
				R.drawable.default_avatar);
		bindCommonInfo(holder, skill);
		holder.nicknameView.setText(skill.nickname);
	}
	
	protected void bindMicroItem(ViewHolder holder, Skill skill) {
		// Video uses microMediaLength, audio uses voiceLength; both go through formatVoiceLength.
		if (skill.isMicroVideo()) {
			holder.durationView.setText(context.getString(R.string.home_duration,
					StringUtils.formatVoiceLength(skill.microMediaLength)));
		} else {
			holder.durationView.setText(context.getString(R.string.home_duration,
					StringUtils.formatVoiceLength(skill.voiceLength)));
		}
		holder.mediaTypeView.setCompoundDrawablesWithIntrinsicBounds(skill.isMicroVideo() ? R.drawable.icon_live_video
				: R.drawable.icon_live_audio, 0, 0, 0);
		// Avatar and nickname come from skill.user here, so user must be non-null, while
		// bindLiveItem reads fields on the skill itself.
		ImageLoaderHelper.getInstance().displayMiddleImage(holder.avatarView, skill.user.profileImage,
				R.drawable.default_avatar);
		bindCommonInfo(holder, skill);
		holder.nicknameView.setText(skill.user.nickname);
	}

}
