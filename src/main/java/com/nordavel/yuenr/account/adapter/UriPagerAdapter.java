/*
 * Shows a list of ViewImage entries in a ViewPager, one zoomable TouchImageView per page, loading
 * each image through ImageLoaderHelper. It must be created with an EditMultiImageActivity as its
 * context, because every page takes that activity's click listener. Since getItemPosition returns
 * POSITION_NONE, calling setUris and then notifyDataSetChanged rebuilds every page.
 */
package com.nordavel.yuenr.account.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.ui.EditMultiImageActivity;
import com.nordavel.yuenr.common.model.ViewImage;
import com.nordavel.yuenr.view.TouchImageView;

import java.util.List;

import unnamed.ImageLoaderHelper;

public class UriPagerAdapter extends PagerAdapter {
    private Context context;

    private List<ViewImage> uris;


    public UriPagerAdapter(Context context, List<ViewImage> uris) {
        this.context = context;
        this.uris = uris;
    }

    public List<ViewImage> getUris() {
        return uris;
    }

    public void setUris(List<ViewImage> uris) {
        this.uris = uris;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return uris == null ? 0 : uris.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, so identity comparison is enough.
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TouchImageView view = (TouchImageView) LayoutInflater.from(context).inflate(R.layout.listitem_edit_image, container, false);
        // Throws ClassCastException if the context is not an EditMultiImageActivity.
        view.setTouchImageViewClickListener(((EditMultiImageActivity)
                context).getTouchImageViewClickListener());
        String url = uris.get(position).uri;
        String target = url;
        if (!url.startsWith("http")) {
            target = "file://" + url;
        }
        ImageLoaderHelper.getInstance().displayImage(view, target, R.drawable.default_logo_large);
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as stale whenever the data changes, so removed or reordered images
        // never stay on screen.
        return POSITION_NONE;
    }

}
