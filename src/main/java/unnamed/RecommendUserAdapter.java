/*
 * Binds a list of recommended users into a RecyclerView as a row of avatars. onCreateViewHolder
 * inflates each item, and the holder wires its click to the optional listener, passing the
 * RecyclerView and the holder's current adapter position. onBindViewHolder sets the avatar's left
 * margin and loads the user's profile image. The list is held by reference, so
 * getRecommendUserList returns the very list the adapter reads from.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.User;

import java.util.List;

public class RecommendUserAdapter extends RecyclerView.Adapter<RecommendUserAdapter.ViewHolder> {

	private Context context;
	private List<User> recommendUsers;
	/**
	 * Optional: clicks do nothing while it is null. It can be set or replaced at any time, because
	 * the click handler reads the field when the click happens.
	 */
	private OnItemClickListener itemClickListener;

	public RecommendUserAdapter(Context context, List<User> recommendUser) {
		this.context = context;
		this.recommendUsers = recommendUser;
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public List<User> getRecommendUserList() {
		return recommendUsers;
	}

	@Override
	public int getItemCount() {
		return recommendUsers.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// The first item gets no left margin and every later item gets spacing_twelve, so gaps
		// appear only between avatars. Both branches write the margin because holders are recycled
		// and would otherwise keep the value from their previous position.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.getImageView().getLayoutParams();
		if (position == 0) {
			layoutParams.leftMargin = 0;
			holder.getImageView().setLayoutParams(layoutParams);
		} else {
			layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.spacing_twelve);
			holder.getImageView().setLayoutParams(layoutParams);
		}
		ImageLoaderHelper.getInstance().displaySmallImage(holder.getImageView(), recommendUsers.get(position).profileImage, R.drawable.default_avatar);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.listitem_recommend_user, viewGroup, false);
		// The parent is cast to RecyclerView, so this adapter must be attached directly to one;
		// the holder keeps it to report clicks.
		return new ViewHolder((RecyclerView) viewGroup, view);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView imageView;

		public ViewHolder(final RecyclerView recyclerView, View itemView) {
			super(itemView);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						// The position is read at click time, so it reflects inserts or removals
						// made after binding rather than the bind-time index.
						itemClickListener.onItemClick(recyclerView, getAdapterPosition());
					}
				}
			});
			imageView = (ImageView) itemView.findViewById(R.id.iv_recommend_user);
		}

		public ImageView getImageView() {
			return imageView;
		}
	}
}
