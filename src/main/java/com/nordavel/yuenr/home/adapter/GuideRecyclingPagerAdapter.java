/*
 * Shows guide images in a pager through RecyclingPagerAdapter, reusing each inflated item view
 * through a ViewHolder kept in its tag. Images come from resource ids or file paths as
 * showImageRes picks, and a start button appears only on the last image. With infinite looping on,
 * getCount reports Integer.MAX_VALUE and getRealPosition folds each position back into the data
 * with a modulo.
 */
package com.nordavel.yuenr.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.adapter.RecyclingPagerAdapter;

import unnamed.BitmapUtils;

public class GuideRecyclingPagerAdapter extends RecyclingPagerAdapter {

    /**
     * Holds the looked-up child views so a recycled item skips findViewById.
     */
    private static class ViewHolder {
        ImageView imageView;
        TextView startView;
    }

    private Context context;
    /**
     * Length of whichever array was set last, whatever showImageRes says, so the setter that
     * matches the flag should be the last one called.
     */
    private int size;
    private boolean infiniteLoop;

    private boolean showImageRes;
    private String[] imagePaths;
    private int[] imageRes;

    public interface OnStartClickListener{
        void onStartClick();
    }

    private OnStartClickListener onStartClickListener;

    public GuideRecyclingPagerAdapter(Context context) {
        this.context = context;
        this.infiniteLoop = false;
    }

    public void setOnStartClickListener(OnStartClickListener onStartClickListener) {
        this.onStartClickListener = onStartClickListener;
    }

    public void setIsShowImageRes(boolean showImageRes){
        this.showImageRes = showImageRes;
    }

    public void setImageRes(int[] imageRes){
        this.imageRes = imageRes;
        this.size = imageRes == null ? 0 : imageRes.length;
    }

    public void setImagePaths(String[] imagePaths){
        this.imagePaths = imagePaths;
        this.size = imagePaths == null ? 0 : imagePaths.length;
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }

    /**
     * Real number of images, unlike getCount, which is Integer.MAX_VALUE while looping.
     */
    public int getSize() {
        return size;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        if(view == null){
            holder = new ViewHolder();
            view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.listitem_guid, container, false);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The holder is tagged before its fields are filled; the tag keeps the same object, so
            // the later assignments still reach it.
            view.setTag(holder);
            holder.imageView = (ImageView)view.findViewById(R.id.iv);
            holder.startView = (TextView)view.findViewById(R.id.tv_start);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        // The start button shows only on the last image.
        holder.startView.setVisibility(getRealPosition(position) == size - 1 ? View.VISIBLE : View.GONE);
        if(showImageRes){
            holder.imageView.setImageResource(imageRes[getRealPosition(position)]);
        }else{
            Bitmap bitmap = BitmapUtils.decodeBitmapFromFile(imagePaths[getRealPosition(position)]);
            if(bitmap != null){
                holder.imageView.setImageBitmap(bitmap);
            }else{
                holder.imageView.setImageResource(R.drawable.default_logo_large);
            }
        }

        // A fresh click handler is set on every bind; it reads onStartClickListener at click time,
        // so a listener set later still gets the click.
        holder.startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onStartClickListener != null){
                    onStartClickListener.onStartClick();
                }
            }
        });
        return view;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE lets the pager scroll practically without end; each position is mapped
        // back through getRealPosition.
        return infiniteLoop ? Integer.MAX_VALUE : size;
    }

    /**
     * Maps an adapter position to an index into the image data, wrapping when looping infinitely.
     */
    private int getRealPosition(int position) {
        // For example, with size 3, position 7 gives 7 % 3 = 1.
        return infiniteLoop ? position % size : position;
    }
}
