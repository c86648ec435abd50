/*
 * Binds moment comments to list rows. It loads each avatar, forwards avatar taps to the given
 * listener, and prefixes replies with the reply-to text. Placeholder comments keep their row but
 * hide it, so they still take up space in the list.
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
 * 动态详情的评论列表；回复显示“回复 某人：”，占位行显示为空
 */
public class CommentListAdapter extends DataListAdapter<MomentComment> {
    private final UserAvatarClickListener avatarListener;
    private int totalSize;

    public CommentListAdapter(Context context, List<MomentComment> comments, int totalSize,
                              UserAvatarClickListener avatarListener) {
        super(context, comments);
        this.totalSize = totalSize;
        this.avatarListener = avatarListener;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_moment_comment, parent, false);
        }
        final MomentComment comment = getItem(position);
        // INVISIBLE rather than GONE keeps the placeholder's space. Real comments reset the row to
        // VISIBLE, since recycled rows may arrive hidden.
        convertView.setVisibility(comment.isEmptyItem ? View.INVISIBLE : View.VISIBLE);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
        ImageLoaderHelper.getInstance().displayImage(avatar, comment.profileImage, R.drawable.ic_default_avatar);
        // The comment is final, so each new listener captures the comment bound now and a recycled
        // row never reports an older one.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarListener.onUserAvatarClick(comment);
            }
        });
        ((TextView) convertView.findViewById(R.id.txt_name)).setText(comment.nickname);
        ((TextView) convertView.findViewById(R.id.txt_time)).setText(comment.createTime);
        String content = comment.content;
        // Only a positive replyReviewId marks a reply; 0, for example, shows the content alone.
        if (comment.replyReviewId > 0) {
            // The localized prefix is filled with the replied-to nickname, and the content is
            // appended after it.
            content = context.getString(R.string.moment_reply_to, comment.replyNickname) + content;
        }
        ((TextView) convertView.findViewById(R.id.txt_content)).setText(content);
        return convertView;
    }
}
