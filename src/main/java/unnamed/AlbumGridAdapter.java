/*
 * Shows local image files as square grid cells whose side length is computed once, in the
 * constructor, from the screen's short side. Cell views are reused through a holder kept in the
 * view tag, so findViewById runs only when a new cell is inflated.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.common.model.ImageFile;

import java.util.List;

public class AlbumGridAdapter extends DataListAdapter<ImageFile> {

    private int itemSize;

    public AlbumGridAdapter(Context context, List<ImageFile> dataSource) {
        super(context, dataSource);
        YYApplication app = YYApplication.getInstance();
        Resources res = context.getResources();
        // Three columns with four spacing gaps give side = (short side − 4 × spacing) / 3. For
        // example, 1080 px with 10 px spacing gives (1080 − 40) / 3 = 346 after integer division.
        itemSize = (app.screenShortSide - (res.getDimensionPixelSize(R.dimen.spacing_five) * 4)) / 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder;
        if (convertView == null) {
            holder = new AlbumViewHolder();
            convertView = inflater.inflate(R.layout.griditem_album, parent, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            // A recycled cell already carries its holder in the tag, so no view lookup is
            // repeated.
            holder = (AlbumViewHolder) convertView.getTag();
        }
        ImageFile item = getItem(position);
        ImageLoaderHelper.getInstance().displayLocalImage(holder.imageView, itemSize, itemSize, "file://"
                + item.Path, R.drawable.default_logo_small);
        return convertView;
    }

    class AlbumViewHolder {
        public ImageView imageView;

        private AlbumViewHolder() {}
    }
}
