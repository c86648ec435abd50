/*
 * Shows recommended categories in a three-column grid and lets the user pick the ones to follow.
 * The category request starts once the view exists, and its reply comes back through
 * onDataReceived, where it is matched by URL and handed to the adapter. Tapping a tile adds the
 * category to, or removes it from, the adapter's followed list and recolours the tile at once.
 * submit reads that list: with three or more picks it sends their ids as a JSON array and tells
 * PersonalizeActivity to move on, otherwise it shows a toast.
 */
package com.nordavel.yuenr.account.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.ui.PersonalizeActivity;
import com.nordavel.yuenr.common.model.Category;
import com.nordavel.yuenr.ui.base.BaseHttpFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.BannerListData;
import unnamed.CategoryApi;
import unnamed.ImageLoaderHelper;
import unnamed.ToastHelper;

public class FollowCategoryFragment extends BaseHttpFragment {
    /**
     * Assigned in onViewCreated, so onDataReceived and submit both depend on the view having been
     * created first.
     */
    private CategoryAdapter categoryAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return addContentView(inflater, R.layout.fragment_follow_category);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.categories);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        categoryAdapter = new CategoryAdapter(getContext());
        recyclerView.setAdapter(categoryAdapter);

        // The reply arrives later through onDataReceived, so the grid stays empty until then.
        execute(CategoryApi.getRecommendCategory(), true);
    }

    @Override
    protected void onDataReceived(String url, Object data) {
        super.onDataReceived(url, data);
        // Replies are routed by the exact request URL. Any other reply, including the one for the
        // save call, only reaches the superclass.
        if (url.equals("http://api.app.example/app/category/getRecommendCategory")) {
            // The cast assumes this endpoint yields BannerListData whose list holds Category
            // items.
            BannerListData categoryData = (BannerListData) data;
            categoryAdapter.setCategories(categoryData.list);
            // A full refresh is used because the whole backing list is replaced.
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the JSON id string, or null when fewer than three categories are chosen. Ids follow
     * tap order: tapping ids 9, 4 and 15 gives "[9,4,15]".
     */
    public String submit() {
        final List<Category> followedCategories = categoryAdapter.getFollowedCategories();
        String subJsonString = null;
        if (followedCategories.size() >= 3) {
            List<Long> ids = new ArrayList<>();
            for (Category c : followedCategories) {
                ids.add(c.id);
            }
            subJsonString = JSON.toJSONString(ids);
            // The save request is not awaited: goNext runs right after it is queued, whatever the
            // outcome.
            load(CategoryApi.saveFollowCategory(subJsonString));
            ((PersonalizeActivity) getActivity()).goNext();
        } else {
            ToastHelper.showToast(getString(R.string.choose_interested_instructions));
        }
        return subJsonString;
    }

    class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
        private Context context;
        private List<Category> categories;
        /**
         * Kept in tap order. contains and remove rely on Category's equals.
         */
        private List<Category> followedCategories;

        public CategoryAdapter(Context context) {
            this.context = context;
            followedCategories = new ArrayList<>();
        }

        public void setCategories(List<Category> categories) {
            this.categories = categories;
        }

        public List<Category> getFollowedCategories() {
            return followedCategories;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View iv = LayoutInflater.from(context).inflate(R.layout.griditem_follow_category, parent, false);
            return new CategoryViewHolder(iv);
        }

        @Override
        public void onBindViewHolder(final CategoryViewHolder holder, int position) {
            final Category category = categories.get(position);
            ImageLoaderHelper.getInstance().displayImage(holder.image, category.imageUrl, R.drawable.default_logo_large);
            holder.name.setText(category.name);
            // Recycled holders still show the previous tile's look, so each bind resets the
            // checked icon and tint from followedCategories.
            if (followedCategories.contains(category)) {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.item_white_checked, 0, 0, 0);
                holder.background.setBackgroundResource(R.color.orange_alpha60);
            } else {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.background.setBackgroundResource(R.color.black_alpha60);
            }
            // Each bind installs a new listener that captures this position's category and
            // replaces the old listener, so a tap always toggles the item currently shown.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (followedCategories.contains(category)) {
                        holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        holder.background.setBackgroundResource(R.color.black_alpha60);
                        followedCategories.remove(category);
                    } else {
                        holder.name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.item_white_checked, 0, 0, 0);
                        holder.background.setBackgroundResource(R.color.orange_alpha60);
                        followedCategories.add(category);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reports zero items until the first reply sets the list.
            return categories == null ? 0 : categories.size();
        }
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        View background;
        ImageView image;
        TextView name;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.name);
            // The whole item view is the element that gets tinted orange or black.
            background = itemView;
        }
    }
}
