/*
 * Binds Comment entries to review rows. Each row has nickname, star rating, date, price, text,
 * skill name and an optional image grid. The last row swaps its divider for a shadow. The skill
 * label comes from each comment in user mode, or from the adapter-wide skillName otherwise. Taps
 * on review images go to an optional PhotoClickListener together with the comment's image list and
 * the tapped index.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.order.model.OrderReviewImage;
import com.nordavel.yuenr.user.model.Comment;
import com.nordavel.yuenr.view.RatingStar;

import java.util.List;

public class CommentAdapter extends DataListAdapter<Comment> {

    /**
     * 1 selects the user-comment mode. 2 and the default 0 both show the adapter-level skillName.
     */
    private int commentType;
    private PhotoClickListener photoClickListener;

    private String skillName;

    public CommentAdapter(Context context, List<Comment> commentList) {
        super(context, commentList);
    }

    public void setTypeUserComment() {
        commentType = 1;
    }

    public void setTypeSkillComment() {
        commentType = 2;
    }

    public void setSkillName(String skillName) {
        this.skillName = skillName;
    }

    public void setOnPhotoClickListener(PhotoClickListener listener) {
        photoClickListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = inflater.inflate(R.layout.listitem_user_comment, null);

            holder.nicknameView = (TextView) convertView
                    .findViewById(R.id.tv_nickname);
            holder.ratingStar = (RatingStar) convertView.findViewById(R.id.layout_rating_star);
            holder.dateView = (TextView) convertView
                    .findViewById(R.id.tv_date);
            holder.payView = (TextView) convertView
                    .findViewById(R.id.tv_pay);
            holder.commentView = (TextView) convertView
                    .findViewById(R.id.tv_comment);
            holder.bottomLine = convertView.findViewById(R.id.bottom_line_comment);
            holder.shadowView = convertView.findViewById(R.id.shadow);
            holder.skillView = (TextView) convertView
                    .findViewById(R.id.tv_skill);
            holder.imageGrid = (GridView) convertView
                    .findViewById(R.id.gv_comment);

            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        // Both views are set on every bind so recycled rows do not keep the last-row state.
        if (position == getCount() - 1) {
            ViewHelper.goneView(holder.bottomLine);
            ViewHelper.showView(holder.shadowView);
        } else {
            ViewHelper.showView(holder.bottomLine);
            ViewHelper.goneView(holder.shadowView);
        }
        final Comment comment = getItem(position);

        // The Comment object itself is changed here, so the shortened nickname persists. A rebind
        // is stable: "abcdefghij" becomes "abcdefgh...", and that 11-character value shortens to
        // the same text again.
        if (StringUtils.isEmpty(comment.nickname)) {
            comment.nickname = "";
        }
        if (comment.nickname.length() > 8) {
            comment.nickname = comment.nickname.substring(0, 8) + "...";
        }

        holder.nicknameView.setText(comment.nickname);
        if (StringUtils.isEmpty(comment.buyerReviewContent)) {
            holder.commentView.setVisibility(View.GONE);
        } else {
            holder.commentView.setVisibility(View.VISIBLE);
            holder.commentView.setText(comment.buyerReviewContent);
        }

        if (commentType == 1) {
            holder.skillView.setText(comment.skillName);
        } else {
            holder.skillView.setText(skillName);
        }

        // Only the text before the first space is shown, e.g. the date part of a "date time"
        // value. A value without a space is shown whole, and buyerReviewTime must not be null.
        holder.dateView.setText(comment.buyerReviewTime.split(" ")[0]);
        // Formats with two decimals in the default locale, e.g. 12.5 becomes "12.50".
        holder.payView.setText(String.format("%.2f", comment.totalPrice));
        holder.ratingStar.setSmallRatingStar(comment.buyerReviewScore);

        if (comment.imageList != null && comment.imageList.size() > 0) {
            holder.imageGrid.setVisibility(View.VISIBLE);
            // A fresh image adapter and click listener replace whatever a recycled row had. The
            // listener closes over this row's final comment.
            holder.imageGrid.setAdapter(new OrderReviewImageAdapter(context, comment.imageList));
            holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View itemView, int itemPosition,
                                        long id) {
                    // When no listener is set, image taps are ignored.
                    if (photoClickListener != null) {
                        photoClickListener.onPhotoClick(comment.imageList, itemPosition);
                    }
                }
            });
        } else {
            holder.imageGrid.setVisibility(View.GONE);
        }
        return convertView;
    }

    class CommentViewHolder {
        public TextView nicknameView;
        public RatingStar ratingStar;
        public TextView dateView;
        public TextView payView;
        public TextView commentView;
        public View bottomLine;
        public View shadowView;
        public TextView skillView;
        public GridView imageGrid;

        private CommentViewHolder() {}
    }

    public interface PhotoClickListener {
        void onPhotoClick(List<OrderReviewImage> list, int position);
    }
}
