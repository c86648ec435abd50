/*
 * Feeds a ViewPager one full-size ImageView per guide image, taken from drawable resource ids or
 * from image file paths. The showImageRes flag picks the source in both getCount and
 * instantiateItem, so the flag and the matching array should be set before the pager asks for
 * pages. Views are built on each request and removed on destroy, with no reuse.
 */
package com.nordavel.yuenr.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordavel.yuenr.R;

import unnamed.BitmapUtils;

public class GuidePagerAdapter extends PagerAdapter {

    private Context context;
    private boolean showImageRes;
    private String[] imagePaths;
    private int[] imageRes;

    public GuidePagerAdapter(Context context) {
        this.context = context;
    }

    public void setIsShowImageRes(boolean showImageRes){
        this.showImageRes = showImageRes;
    }

    public void setImageRes(int[] imageRes){
        this.imageRes = imageRes;
    }

    public void setImagePaths(String[] imagePaths){
        this.imagePaths = imagePaths;
    }

    /**
     * Counts only the array the flag selects, so setting the other array has no effect on the page
     * count; a null array counts as zero pages.
     */
    @Override
    public int getCount() {
        int count = 0;
        if(showImageRes){
            count = imageRes == null ? 0 : imageRes.length;
        }else{
            count = imagePaths == null ? 0 : imagePaths.length;
        }
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(context);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches each image to fill the page whatever its aspect ratio.
        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        if(showImageRes) {
            iv.setImageResource(imageRes[position]);
        }else{
            Bitmap bitmap = BitmapUtils.decodeBitmapFromFile(imagePaths[position]);
            if(bitmap != null){
                iv.setImageBitmap(bitmap);
            }else{
                // A file that BitmapUtils cannot decode into a bitmap falls back to the default
                // large logo.
                iv.setImageResource(R.drawable.default_logo_large);
            }
        }
        // The ImageView itself is the page key returned here, which is why isViewFromObject
        // compares by identity and destroyItem casts the key back to a View.
        container.addView(iv, 0);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
