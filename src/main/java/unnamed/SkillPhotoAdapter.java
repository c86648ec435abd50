/*
 * Shows a Skill's images in a Gallery, one full-size item per Image, with an optional play button
 * and duration overlay. getView loads the image, then handles two kinds of skill. For micro
 * skills, microMediaType decides between video and voice play handling. For other skills, only the
 * first image gets a video button. Clicks go to the listeners set through the two setters, which
 * are read when the click happens, so setting them after binding still works.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.common.model.Image;

import java.util.List;

/**
 * 技能图集适配器
 *
 */
public class SkillPhotoAdapter extends DataListAdapter<Image> {
	private Gallery.LayoutParams itemLayoutParams;
	private VideoPlayButtonClickListener videoPlayListener;
	private VoiceButtonClickListener voiceButtonListener;
	/**
	 * The one skill that decides every item's overlay; the same object is passed to both
	 * listeners.
	 */
	private Skill skill;

	public SkillPhotoAdapter(Context context, List<Image> data, Skill skill) {
		super(context, data);
		this.skill = skill;
		// Every item fills the gallery in both width and height.
		itemLayoutParams = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
				Gallery.LayoutParams.MATCH_PARENT);
	}

	public void setOnVideoPlayButtonClickListener(VideoPlayButtonClickListener listener) {
		this.videoPlayListener = listener;
	}

	public void setOnVoiceButtonClickListener(VoiceButtonClickListener listener) {
		this.voiceButtonListener = listener;
	}

	@Override
	public int getCount() {
		return getData().size();
	}

	@Override
	public Image getItem(int position) {
		return getData().get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_skill_photo, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.playButton = (ImageView) convertView.findViewById(R.id.play_btn);
			holder.durationView = (TextView) convertView.findViewById(R.id.time_length);
			convertView.setTag(holder);
			// Applied only when a row is inflated; recycled views keep it.
			convertView.setLayoutParams(itemLayoutParams);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Image entity = getItem(position);
		ImageLoaderHelper.getInstance().displayImage(holder.imageView, entity.url,
				R.drawable.default_logo_large);

		// 根据不同性质(微录播/出行)显示不同数据
		if (skill.isMicroSkill()) {
			// The button shows for the video (1) and audio (2) types that are set up below.
			holder.playButton.setVisibility(skill.microMediaType == Skill.MICRO_TYPE_VIDEO || skill.microMediaType == Skill.MICRO_TYPE_VOICE ? View.VISIBLE : View.GONE);
			// A duration is considered only when videolist is null or empty; otherwise it stays
			// hidden.
			if (ListUtils.isNullOrEmpty(skill.videolist)) {
				holder.durationView.setVisibility(View.VISIBLE);
				// 判断语音/视频，显示时长
				if (skill.isMicroVideo()) {
					// A zero length hides the duration rather than showing a zero time.
					if (skill.microMediaLength == 0) {
						holder.durationView.setVisibility(View.GONE);
					} else {
						holder.durationView.setVisibility(View.VISIBLE);
						holder.durationView.setText(context.getString(R.string.home_duration,
								StringUtils.formatHomeDuration(skill.microMediaLength)));
					}
				} else {
					if (skill.voiceLength == 0) {
						holder.durationView.setVisibility(View.GONE);
					} else {
						holder.durationView.setVisibility(View.VISIBLE);
						holder.durationView.setText(context.getString(R.string.home_duration,
								StringUtils.formatHomeDuration(skill.voiceLength)));
					}
				}
			} else {
				holder.durationView.setVisibility(View.GONE);
			}

			// A new click handler is installed on each bind, so it always refers to this adapter's
			// skill.
			if (skill.microMediaType == Skill.MICRO_TYPE_VIDEO) {
				holder.playButton.setImageResource(R.drawable.play_video_btn_selector);
				holder.playButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (videoPlayListener != null) {
							videoPlayListener.onVideoPlayButtonClick(skill);
						}
					}
				});
			} else if (skill.microMediaType == Skill.MICRO_TYPE_VOICE) {
				holder.playButton.setImageResource(R.drawable.play_audio_btn_selector);
				// Final copies let the anonymous listener pass this row's own button and duration
				// views to the voice listener.
				final ImageView playButton = holder.playButton;
				final TextView textView = holder.durationView;
				holder.playButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (voiceButtonListener != null) {
							voiceButtonListener.onVoiceButtonClick(playButton, textView, skill);
						}
					}
				});
			}
		} else {
			holder.durationView.setVisibility(View.GONE);
			// Only position 0 gets a button, and only if hasVideo is true: with 4 images and a
			// video, only the first shows it.
			if (position == 0 && skill.hasVideo()) {
				holder.playButton.setVisibility(View.VISIBLE);
				holder.playButton.setImageResource(R.drawable.play_video_btn_selector);
				holder.playButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (videoPlayListener != null) {
							videoPlayListener.onVideoPlayButtonClick(skill);
						}
					}
				});
			} else {
				holder.playButton.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	class ViewHolder {
		public ImageView imageView;
		public ImageView playButton;
		public TextView durationView;

		private ViewHolder() {}
	}

	/**
	 * Receives the skill whose video button was clicked.
	 */
	public interface VideoPlayButtonClickListener {
		public void onVideoPlayButtonClick(Skill skill);
	}

	/**
	 * Receives the clicked button and its row's duration view together with the skill.
	 */
	public interface VoiceButtonClickListener {
		public void onVoiceButtonClick(ImageView playButton, TextView durationView, Skill skill);
	}
}
