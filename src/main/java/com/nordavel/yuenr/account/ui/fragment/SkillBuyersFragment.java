/*
 * Lists the buyers of one skill, page by page, through the list and paging setup inherited from
 * BaseManageSkillFragment. onViewCreated assigns the adapter before handing over to the base
 * class. Each data reply either replaces the rows or appends to them, depending on whether
 * pageOffset is 0. Tapping a buyer opens the detail screen for that buyer's order.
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
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.order.ui.InviteOrderDetailActivity;

import unnamed.UserProfile;
import unnamed.UserApi;
import unnamed.DataListAdapter;
import unnamed.ImageLoaderHelper;
import unnamed.ViewHelper;

public class SkillBuyersFragment extends BaseManageSkillFragment {

    public static SkillBuyersFragment newInstance(long skillId) {
        SkillBuyersFragment fragment = new SkillBuyersFragment();
        Bundle args = new Bundle();
        args.putLong("skill_id", skillId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Assigned before super.onViewCreated, so the base class setup runs with this adapter
        // already in place.
        adapter = new BuyerListAdapter(getContext());
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserProfile item = (UserProfile) parent.getAdapter().getItem(position);
        // Each buyer row carries the orderId of the order this opens.
        InviteOrderDetailActivity.showOrderInfo(getContext(), item.orderId);
    }

    @Override
    protected void loadData(int offset, boolean showProgressDialog) {
        // Asks for 20 buyers starting at the base class's pageOffset.
        load(UserApi.getSkillBuyerList(skillId, pageOffset, 20));
    }

    @Override
    protected void onDataReceived(String url, Object data) {
        super.onDataReceived(url, data);
        if (url.equals("http://api.app.example/app/u/getSkillBuyerList")) {
            ResultListData d = (ResultListData) data;
            // A total of 0 hides the list and shows the empty state in its place.
            if (d.totalSize == 0) {
                listView.setVisibility(View.GONE);
                showNoData();
            } else {
                // Offset 0 is a refresh, so old rows are cleared first, while later pages append.
                // Load-more stays on while fewer than totalSize rows are held; for example, with a
                // total of 45 it stays on at 40 rows and turns off once 45 are loaded.
                if (pageOffset == 0) {
                    listView.onRefreshComplete();
                    adapter.getData().clear();
                } else {
                    listView.onLoadMoreComplete();
                }
                adapter.getData().addAll(d.resultList);
                adapter.notifyDataSetChanged();
                listView.setCanLoadMore(adapter.getCount() < d.totalSize);
            }
        }
    }

    /**
     * Recycles rows by keeping a ViewHolder as each row's tag, so the findViewById lookups run
     * only when a row is first inflated.
     */
    class BuyerListAdapter extends DataListAdapter<UserProfile> {

        public BuyerListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listitem_skill_manage, parent, false);
                holder.avatar = (ImageView) ViewHelper.findViewById(convertView, R.id.avatar);
                holder.status = (TextView) ViewHelper.findViewById(convertView, R.id.status);
                holder.name = (TextView) ViewHelper.findViewById(convertView, R.id.name);
                holder.description = (TextView) ViewHelper.findViewById(convertView, R.id.description);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            UserProfile item = getItem(position);
            ImageLoaderHelper.getInstance().displayMiddleImage(holder.avatar, item.profileImageUrl, R.drawable.default_avatar);
            holder.status.setText(item.statusDesc);
            holder.name.setText(item.nickname);
            // sex 0 shows the female icon; any other value shows the male icon.
            int resId = item.sex == 0 ? R.drawable.gender_female : R.drawable.gender_male;
            holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
            // Skill type 0 shows the buyer's mobile number; other types show the buyer's
            // description.
            if (item.skillType == 0) {
                holder.description.setText(item.mobile);
            } else {
                holder.description.setText(item.description);
            }
            return convertView;
        }
    }

    static class ViewHolder {
        ImageView avatar;
        TextView status;
        TextView name;
        TextView description;

        private ViewHolder() {
        }
    }

}
