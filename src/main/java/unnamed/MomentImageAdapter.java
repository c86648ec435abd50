/*
 * Binds each image of a moment's grid to a reused cell, loading its URL with
 * R.drawable.default_image as the fallback picture.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Image;

import java.util.List;

/**
 * 动态详情的图片九宫格
 */
public class MomentImageAdapter extends DataListAdapter<Image> {

    public MomentImageAdapter(Context context, List<Image> images) {
        super(context, images);
    }

    /**
     * The layout's root must be an ImageView, because the cell view itself is cast and loaded
     * into.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.griditem_moment_image, parent, false);
        }
        ImageLoaderHelper.getInstance().displayImage((ImageView) convertView, getItem(position).imageUrl,
                R.drawable.default_image);
        return convertView;
    }
}
