/*
 * Lists recommended users for the categories chosen earlier in PersonalizeActivity and lets the
 * user follow any of them. The request is built from the activity's categoryResult. Its reply is
 * matched by URL in onDataReceived and fed to the adapter. Tapping a row's follow area toggles
 * that user in the adapter's followed list and updates the icon, label and colour on the spot.
 * Unlike the category step, following is optional: submit sends the chosen ids only when there are
 * some, then always advances. A private item decoration reserves a one-pixel gap under every row
 * and paints an inset grey line into each gap except the one after the last visible row.
 */
package com.nordavel.yuenr.account.ui.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.account.ui.PersonalizeActivity;
import com.nordavel.yuenr.ui.base.BaseHttpFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.BannerListData;
import unnamed.DensityUtils;
import unnamed.FollowApi;
import unnamed.ImageLoaderHelper;
import unnamed.StringUtils;

public class FollowPublisherFragment extends BaseHttpFragment {
    /**
     * Created in onViewCreated, which onDataReceived and submit rely on.
     */
    private PublisherAdapter publisherAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return addContentView(inflater, R.layout.fragment_follow_publisher);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.publishers);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The decoration must be added before rows are laid out so its bottom offset applies to
        // every row.
        recyclerView.addItemDecoration(new PublisherDividerDecoration(getContext()));
        publisherAdapter = new PublisherAdapter(getContext());
        recyclerView.setAdapter(publisherAdapter);

        // The cast means this fragment only works when hosted by PersonalizeActivity, whose
        // categoryResult supplies the request argument.
        execute(FollowApi.getRecommendUser(((PersonalizeActivity) getActivity()).categoryResult), true);
    }

    @Override
    protected void onDataReceived(String url, Object data) {
        super.onDataReceived(url, data);
        // Only the recommend-user reply is handled here; other replies, such as the save call, go
        // to the superclass alone.
        if (url.equals("http://api.app.example/app/follow/getRecommendUser")) {
            BannerListData userData = (BannerListData) data;
            publisherAdapter.setUsers(userData.list);
            publisherAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With an empty selection no request is sent, but goNext still runs. Picks of users 7 then 12
     * serialize in tap order as "[7,12]".
     */
    public void submit() {
        final List<User> followedUsers = publisherAdapter.getFollowedUsers();
        if (!followedUsers.isEmpty()) {
            List<Long> ids = new ArrayList<>();
            for (User u : followedUsers) {
                ids.add(u.id);
            }
            String subJsonString = JSON.toJSONString(ids);
            // The save request is queued and not awaited before the activity advances.
            load(FollowApi.saveRecommendUser(subJsonString));
        }

        ((PersonalizeActivity) getActivity()).goNext();
    }

    class PublisherAdapter extends RecyclerView.Adapter<PublisherViewHolder> {
        private Context context;
        private List<User> users;
        /**
         * Kept in tap order; contains and remove depend on User's equals.
         */
        private List<User> followedUsers;

        public PublisherAdapter(Context context) {
            this.context = context;
            followedUsers = new ArrayList<>();
        }

        public void setUsers(List<User> users) {
            this.users = users;
        }

        public List<User> getFollowedUsers() {
            return followedUsers;
        }

        @Override
        public PublisherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View iv = LayoutInflater.from(context).inflate(R.layout.listitem_follow_publisher, parent, false);
            return new PublisherViewHolder(iv);
        }

        @Override
        public void onBindViewHolder(final PublisherViewHolder holder, int position) {
            final User user = users.get(position);
            ImageLoaderHelper.getInstance().displayMiddleImage(holder.avatar, user.profileImage, R.drawable.default_avatar);
            holder.name.setText(user.nickname);
            // The gender icon, from the model's getGenderIconResId, is drawn at the right of the
            // nickname.
            holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, user.getGenderIconResId(), 0);
            // An empty description falls back to the no_description string, so the row never shows
            // a blank line.
            holder.description.setText(StringUtils.isEmpty(user.description) ? context.getString(R.string.no_description) : user.description);
            // Rebinding restores the follow state from followedUsers, because recycled holders
            // keep the last row's icon and text.
            if (followedUsers.contains(user)) {
                holder.followIcon.setImageResource(R.drawable.has_followed);
                holder.followText.setText(context.getString(R.string.has_followed));
                holder.followText.setTextColor(context.getResources().getColor(R.color.text_color_grey));
            } else {
                holder.followIcon.setImageResource(R.drawable.need_follow);
                holder.followText.setText(context.getString(R.string.add_follow));
                holder.followText.setTextColor(context.getResources().getColor(R.color.orange));
            }
            // Only the follow area reacts to taps, not the whole row. A fresh listener each bind
            // captures this row's user.
            holder.followLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (followedUsers.contains(user)) {
                        holder.followIcon.setImageResource(R.drawable.need_follow);
                        holder.followText.setText(context.getString(R.string.add_follow));
                        holder.followText.setTextColor(context.getResources().getColor(R.color.orange));
                        followedUsers.remove(user);
                    } else {
                        holder.followIcon.setImageResource(R.drawable.has_followed);
                        holder.followText.setText(context.getString(R.string.has_followed));
                        holder.followText.setTextColor(context.getResources().getColor(R.color.text_color_grey));
                        followedUsers.add(user);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero until the first reply arrives, so the list starts empty.
            return users == null ? 0 : users.size();
        }
    }

    static class PublisherViewHolder extends RecyclerView.ViewHolder {
        View followLayout;
        ImageView avatar;
        ImageView followIcon;
        TextView followText;
        TextView name;
        TextView description;

        public PublisherViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            // R.id.follow is the icon inside the follow area, while R.id.layout_follow is the
            // clickable area that contains it.
            followIcon = (ImageView) itemView.findViewById(R.id.follow);
            followText = (TextView) itemView.findViewById(R.id.follow_text);
            name = (TextView) itemView.findViewById(R.id.name);
            description = (TextView) itemView.findViewById(R.id.description);
            followLayout = itemView.findViewById(R.id.layout_follow);
        }
    }

    /**
     * Reserves and paints a thin grey line below each row, inset from both sides.
     */
    class PublisherDividerDecoration extends RecyclerView.ItemDecoration {
        private final Drawable dividerDrawable;
        private final int dividerMargin;
        /**
         * Divider thickness in pixels, used both for the reserved gap and for the drawn height.
         */
        private final int dividerOffset = 1;

        public PublisherDividerDecoration(Context context) {
            dividerMargin = DensityUtils.dp2px(12.0F);
            dividerDrawable = new ColorDrawable(context.getResources().getColor(R.color.divider_grey));
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            // The line spans the padded width minus the margin on each side. With width 1080, no
            // padding and a margin of 24 px, it runs from 24 to 1056.
            int dividerLeft = parent.getPaddingLeft() + dividerMargin;
            int dividerRight = parent.getWidth() - parent.getPaddingRight() - dividerMargin;
            final int childCount = parent.getChildCount();
            // Stops one short of the child count, so no line is drawn under the last attached
            // child. Only children currently attached are visited.
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Starting below the child's bottom margin places the line inside the gap that
                // getItemOffsets reserved.
                int dividerTop = child.getBottom() + layoutParams.bottomMargin;
                int dividerBottom = dividerTop + dividerOffset;
                dividerDrawable.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                dividerDrawable.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every row, including the last, gets the one-pixel bottom gap, even where no line is
            // painted.
            outRect.set(0, 0, 0, dividerOffset);
        }
    }
}
