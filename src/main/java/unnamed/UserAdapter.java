/*
 * List adapter for user search results: each row shows the avatar, the nickname and the
 * description, and a follow button that is visible only while the user is not followed. A click on
 * that button goes to the listener with the row's position and user; the adapter changes nothing
 * itself.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.User;

/**
 * 搜索结果中的用户列表；关注按钮只在未关注时显示，点击交给监听者处理
 */
public class UserAdapter extends DataListAdapter<User> {

    public interface OnRefreshListener {
        void onFollowClick(int position, User user);
    }

    private final OnRefreshListener listener;

    public UserAdapter(Context context, OnRefreshListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so everything below is set again on every call, including the
        // button's visibility and its click listener.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_search_user, parent, false);
        }
        final User user = getItem(position);
        ImageLoaderHelper.getInstance().displayMiddleImage((ImageView) convertView.findViewById(R.id.avatar),
                user.profileImage, R.drawable.default_avatar);
        ((TextView) convertView.findViewById(R.id.name)).setText(user.nickname);
        ((TextView) convertView.findViewById(R.id.description)).setText(StringUtils.isEmpty(user.description)
                ? context.getString(R.string.no_description) : user.description);
        View follow = convertView.findViewById(R.id.follow);
        // Any isFollow value other than User.FOLLOW shows the button.
        follow.setVisibility(user.isFollow == User.FOLLOW ? View.GONE : View.VISIBLE);
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the button click does nothing.
                if (listener != null) {
                    listener.onFollowClick(position, user);
                }
            }
        });
        return convertView;
    }
}
