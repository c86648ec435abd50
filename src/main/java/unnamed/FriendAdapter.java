/*
 * Binds contact-matched friends to rows showing the nickname, a description and a follow button.
 * Row clicks on the button are passed to the OnFollowClickListener given at construction, with the
 * row's position and its Friend. The adapter changes no follow state itself, so the caller updates
 * friend.followed and refreshes the list to change the button.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.discover.model.Friend;

import java.util.List;

/**
 * New friends matched from the contacts: name, introduction and a follow button, which reports
 * the tapped friend to the listener until that friend is followed.
 */
public class FriendAdapter extends DataListAdapter<Friend> {

    public interface OnFollowClickListener {
        void onFollowClick(int position, Friend friend);
    }

    /**
     * Final and called without a null check, so a listener must be supplied.
     */
    private final OnFollowClickListener listener;

    public FriendAdapter(Context context, List<Friend> friends, OnFollowClickListener listener) {
        super(context, friends);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Recycled rows are fully rebound below, including the click listener, so a reused view
        // never reports an older row's friend.
        if (view == null) {
            view = inflater.inflate(R.layout.item_new_friend, parent, false);
        }
        final Friend friend = getItem(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(friend.nickname);
        ((TextView) view.findViewById(R.id.tv_description)).setText(StringUtils.isEmpty(friend.description)
                ? context.getString(R.string.no_description) : friend.description);
        TextView follow = (TextView) view.findViewById(R.id.tv_follow);
        // The label and the enabled state are set on every bind, because a recycled row may carry
        // another friend's state.
        follow.setText(friend.followed ? R.string.followed : R.string.follow);
        // A disabled view does not deliver clicks, so already-followed friends never reach the
        // listener.
        follow.setEnabled(!friend.followed);
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time, so callers should use it before
                // the list changes.
                listener.onFollowClick(position, friend);
            }
        });
        return view;
    }
}
