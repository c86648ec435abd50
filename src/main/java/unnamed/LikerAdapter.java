/*
 * Binds a list of users to a RecyclerView, one row per user, showing each avatar through
 * ImageLoaderHelper with a default avatar as placeholder. The RecyclerView is kept from
 * onAttachedToRecyclerView so that a tap can hand it, together with the row's position, to the
 * optional listener. The adapter reads the caller's list directly, so getItemCount follows that
 * list's current size.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.User;

import java.util.List;

/**
 * 动态详情中点赞的人的头像，横向一排
 */
public class LikerAdapter extends RecyclerView.Adapter<LikerAdapter.Holder> {
    private final Context context;
    private final List<User> likers;
    private OnItemClickListener listener;
    /**
     * Set when the adapter is attached and passed to the listener on every tap.
     */
    private RecyclerView recyclerView;

    public LikerAdapter(Context context, List<User> likers) {
        this.context = context;
        this.likers = likers;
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
        return new Holder(LayoutInflater.from(context).inflate(R.layout.listitem_moment_liker, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ImageLoaderHelper.getInstance().displayImage(holder.avatar, likers.get(position).profileImage,
                R.drawable.ic_default_avatar);
        // The click listener is replaced on each bind, so a recycled row never keeps the handler
        // of its earlier item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, so a row
                // that moved after binding reports its current index. The listener is also checked
                // at click time, so it can be set after rows are bound.
                if (listener != null) listener.onItemClick(recyclerView, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return likers.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;

        Holder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.img_avatar);
        }
    }
}
