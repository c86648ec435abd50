/*
 * Fills the moment list rows and routes taps to four optional listeners. Each getView binds the
 * avatar, name, time, text, first image, like and comment counts, then attaches one shared click
 * handler that tells taps apart by view id. When setUserInfo has given a nickname or avatar, those
 * replace each moment's own. Listeners may be set at any time or left null; a null listener makes
 * its tap do nothing.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;

import java.util.List;

/**
 * 动态列表：头像、昵称、内容、首张图片、赞数和评论数；点赞、头像、图片和内容的点击交给各自的监听器
 */
public class MomentListAdapter extends DataListAdapter<Moment> {
    private OnMomentAvatarClickListener avatarListener;
    private OnMomentImageClickListener imageListener;
    private OnMomentInvalidPositionClickListener positionListener;
    private OnMomentRecommendClickListener recommendListener;
    /** 用户动态页：所有动态同属一人，昵称和头像取自页面 */
    private String nickname;
    private String profileImage;

    public MomentListAdapter(Context context, List<Moment> moments) {
        super(context, moments);
    }

    public void setOnMomentAvatarClickListener(OnMomentAvatarClickListener listener) {
        avatarListener = listener;
    }

    public void setOnMomentImageClickListener(OnMomentImageClickListener listener) {
        imageListener = listener;
    }

    public void setOnMomentInvalidPositionClickListener(OnMomentInvalidPositionClickListener listener) {
        positionListener = listener;
    }

    public void setOnMomentRecommendClickListener(OnMomentRecommendClickListener listener) {
        recommendListener = listener;
    }

    /**
     * Each value may be null on its own; a null nickname or avatar falls back to each moment's own
     * value in getView.
     */
    public void setUserInfo(String nickname, String profileImage) {
        this.nickname = nickname;
        this.profileImage = profileImage;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_moment, parent, false);
        }
        // Every bound field is set again below, so a recycled row keeps nothing from the moment it
        // showed before.
        final Moment moment = getItem(position);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
        TextView name = (TextView) convertView.findViewById(R.id.txt_name);
        ImageLoaderHelper.getInstance().displayImage(avatar,
                profileImage != null ? profileImage : moment.profileImage, R.drawable.ic_default_avatar);
        name.setText(nickname != null ? nickname : moment.nickname);
        ((TextView) convertView.findViewById(R.id.txt_time)).setText(moment.createTime);
        TextView content = (TextView) convertView.findViewById(R.id.txt_content);
        content.setText(moment.content);
        ImageView image = (ImageView) convertView.findViewById(R.id.img_image);
        // Only the first image is shown; a null or empty list sets the view to GONE, so it takes
        // no space.
        if (moment.images != null && !moment.images.isEmpty()) {
            image.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImage(image, moment.images.get(0).imageUrl, R.drawable.default_image);
        } else {
            image.setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.txt_like_number)).setText(String.valueOf(moment.recommendNumber));
        ((TextView) convertView.findViewById(R.id.txt_comment_number)).setText(String.valueOf(moment.commentNumber));
        final View likeButton = convertView.findViewById(R.id.btn_like);
        final ImageView likeIcon = (ImageView) convertView.findViewById(R.id.img_like);
        // The icon follows isLike() at bind time; the recommend listener gets both the button and
        // the icon so it can change them after a tap.
        likeIcon.setImageResource(moment.isLike() ? R.drawable.icon_moment_invalid_like_highlight
                : R.drawable.icon_moment_invalid_like);

        // A new handler for each bind captures this row's moment and position, so a recycled view
        // never reports its previous moment.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_like) {
                    if (recommendListener != null) recommendListener.onMomentRecommendClick(moment, likeButton, likeIcon);
                } else if (v.getId() == R.id.img_image) {
                    // The whole list goes with index 0, matching the first image the row shows.
                    if (imageListener != null) imageListener.onMomentImageClick(moment.images, 0);
                } else if (v.getId() == R.id.txt_content) {
                    if (positionListener != null) positionListener.onMomentInvalidPositionClick(position);
                } else if (avatarListener != null) {
                    avatarListener.onMomentAvatarClick(moment);
                }
            }
        };
        likeButton.setOnClickListener(click);
        image.setOnClickListener(click);
        content.setOnClickListener(click);
        avatar.setOnClickListener(click);
        name.setOnClickListener(click);
        return convertView;
    }
}
