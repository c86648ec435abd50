/*
 * Shows a paged list of the users who collected one skill, fetched 20 at a time with
 * UserApi.getSkillCollectorList. The skill id is placed in the arguments by newInstance. The base
 * fragment supplies skillId, pageOffset, listView and the load/refresh flow. A first page replaces
 * the rows and later pages append to them. When the server reports zero users, the list is swapped
 * for the no-data view, and tapping a row opens that user's detail screen.
 */
package com.nordavel.yuenr.account.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import unnamed.DataListAdapter;
import unnamed.ImageLoaderHelper;
import unnamed.UserApi;
import unnamed.ViewHelper;

public class SkillCollectorsFragment extends BaseManageSkillFragment {

    /**
     * The id goes into the fragment arguments under "skill_id" rather than a field, so Android
     * restores it when the fragment is recreated.
     */
    public static SkillCollectorsFragment newInstance(long skillId) {
        SkillCollectorsFragment fragment = new SkillCollectorsFragment();
        Bundle args = new Bundle();
        args.putLong("skill_id", skillId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The adapter is created before calling super, so it already exists while the base class
        // sets up the view.
        adapter = new SkillAdapter(getContext());
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows come from SkillAdapter, so every item is a User.
        User user = (User) parent.getAdapter().getItem(position);
        ((BaseViewActivity) getActivity()).startUserDetailActivity(user.id);
    }

    @Override
    protected void loadData(int offset, boolean hasProgressHud) {
        // Requests a page of 20 users starting at the base class's current pageOffset.
        load(UserApi.getSkillCollectorList(skillId, pageOffset, 20));
    }

    @Override
    protected void onDataReceived(String url, Object data) {
        // The base handling runs first, before this class checks which endpoint answered.
        super.onDataReceived(url, data);
        if (url.equals("http://api.app.example/app/u/getSkillCollectorList")) {
            ResultListData<User> userList = (ResultListData<User>) data;
            // A total of zero hides the list, shows the empty state and returns before the adapter
            // is touched.
            if (userList.totalSize == 0) {
                listView.setVisibility(View.GONE);
                showNoData();
                return;
            }
            // Offset 0 is a refresh: it ends the pull-to-refresh state and drops the old rows
            // before the new ones are added.
            if (pageOffset == 0) {
                listView.onRefreshComplete();
                adapter.getData().clear();
            } else {
                listView.onLoadMoreComplete();
            }
            adapter.getData().addAll(userList.resultList);
            adapter.notifyDataSetChanged();
            // Load-more stays on while fewer rows are shown than the server total. For example,
            // with a total of 45, pages of 20 and 20 give 40 < 45, so it stays on; the third page
            // brings 45 and turns it off.
            listView.setCanLoadMore(adapter.getCount() < userList.totalSize);
        }
    }

    class SkillAdapter extends DataListAdapter<User> {

        public SkillAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows reuse inflated views, and the holder kept in the view tag saves repeated
            // lookups.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listitem_skill_manage, parent, false);
                holder.avatarView = (ImageView) ViewHelper.findViewById(convertView, R.id.avatar);
                holder.statusView = (TextView) ViewHelper.findViewById(convertView, R.id.status);
                holder.nameView = (TextView) ViewHelper.findViewById(convertView, R.id.name);
                holder.descriptionView = (TextView) ViewHelper.findViewById(convertView, R.id.description);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            User user = getItem(position);

            ImageLoaderHelper.getInstance().displayMiddleImage(holder.avatarView, user.profileImage, R.drawable.default_avatar);
            // The status view only carries a right-arrow icon; no text is set on it.
            holder.statusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);
            holder.nameView.setText(user.nickname);
            // The gender icon is drawn to the right of the nickname.
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, user.getGenderIconResId(), 0);
            holder.descriptionView.setText(user.description);
            return convertView;
        }
    }

    /**
     * Holds a row's child views so getView can skip findViewById on recycled rows.
     */
    static class ViewHolder {
        ImageView avatarView;
        TextView statusView;
        TextView nameView;
        TextView descriptionView;
    }
}
