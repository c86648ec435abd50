/*
 * A callback that receives the RecyclerView and the position of a clicked item.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

public interface OnItemClickListener {
  void onItemClick(RecyclerView rv, final int position);
}
