/*
 * Shows a list of special-topic banners fetched once from the getActivityList endpoint, one image
 * per row, and opens the matching market screen when a banner is tapped. The adapter starts
 * without data; when the answer arrives, onDataReceived hands the banner list to it and refreshes
 * the view. The list is requested only in onCreate, so it is not reloaded when the screen resumes.
 */
package com.nordavel.yuenr.message.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.home.model.Banner;
import com.nordavel.yuenr.ui.base.BaseHttpActivity;

import unnamed.BannerListData;
import unnamed.DataListAdapter;
import unnamed.ImageLoaderHelper;
import unnamed.OtherApi;

/**
 * 专题列表
 */
public class TopicsActivity extends BaseHttpActivity implements AdapterView.OnItemClickListener {

    private BannerAdapter adapter;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        showTitle(getString(R.string.special_topics));
        inflateContent(R.layout.activity_topics);
        initListView();
        // The list view and adapter must exist before this request, since its answer is written
        // straight into the adapter.
        load(OtherApi.getActivityList());
    }

    @Override
    protected void onDataReceived(String api, Object result) {
        super.onDataReceived(api, result);
        if (api.equals("http://api.service.example/app/other/getActivityList")) {
            BannerListData data = (BannerListData) result;
            // The whole banner list is swapped in at once rather than appended.
            adapter.setData(data.banners);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Banner banner = (Banner) parent.getAdapter().getItem(position);
        // Only the banner id is passed on; the other two arguments are left null.
        startMarketActivity(banner.id, null, null);
    }

    private void initListView() {
        ListView listView = (ListView) findViewById(R.id.listview);
        adapter = new BannerAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    static class BannerViewHolder {
        public ImageView image;
    }

    class BannerAdapter extends DataListAdapter<Banner> {

        /**
         * Created empty; rows appear only after setData is called with the loaded banners.
         */
        public BannerAdapter(Context c) {
            super(c);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BannerViewHolder holder;
            if (convertView == null) {
                holder = new BannerViewHolder();
                // A new row looks up its image view once and keeps it in the tag, so a recycled
                // row skips the lookup.
                convertView = inflater.inflate(R.layout.listitem_topics, parent, false);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (BannerViewHolder) convertView.getTag();
            }
            Banner banner = getItem(position);
            // Each row shows only the banner picture, with a large default logo while it loads or
            // when none is set.
            ImageLoaderHelper.getInstance().displayImage(holder.image, banner.picUrl, R.drawable.default_logo_large);
            return convertView;
        }

    }

}
