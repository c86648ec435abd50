/*
 * Shows a horizontal strip of square pictures from a list of Image.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Image;

import java.util.List;

/**
 * A row of pictures; a tap tells the listener the picture's position.
 */
public class ImageRecyclerAdapter extends RecyclerView.Adapter<ImageRecyclerAdapter.Holder> {

    private final Context context;
    /**
     * Kept by reference, so changes to the caller's list show after a notify call.
     */
    private final List<Image> images;
    /**
     * May be set or replaced at any time; clicks read it when they happen.
     */
    private OnItemClickListener listener;
    /**
     * Captured on attach so that clicks can pass the owning RecyclerView to the listener.
     */
    private RecyclerView recyclerView;

    public ImageRecyclerAdapter(Context context, List<Image> images) {
        this.context = context;
        this.images = images;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        // The width is set to the parent's height and the height matches the parent, so each tile
        // is square.
        view.setLayoutParams(new RecyclerView.LayoutParams(parent.getHeight(), ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // default_image shows until the picture loads or if it fails to load.
        ImageLoaderHelper.getInstance().displayImage((ImageView) holder.itemView, images.get(position).imageUrl, R.drawable.default_image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition gives the position at click time, not bind time, so it
                    // stays correct after insertions or removals. It can be
                    // RecyclerView.NO_POSITION while a layout is pending.
                    listener.onItemClick(recyclerView, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
