/*
 * Fills list rows from AuthItem entries using the view-holder pattern. Each row shows the item's
 * icon resource, title and detail, and the bottom divider is hidden on the last row only.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;

import java.util.List;

public class AuthAdapter extends DataListAdapter<AuthItem> {

    public AuthAdapter(Context context, List<AuthItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AuthViewHolder holder;
        if (convertView == null) {
            holder = new AuthViewHolder();
            // The row is inflated without a parent. The holder is then stored as the view's tag so
            // recycled rows skip the findViewById lookups.
            convertView = inflater.inflate(R.layout.listitem_user_auth, null);

            holder.iconView = (ImageView) convertView.findViewById(R.id.image);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_verify_type);
            holder.detailView = (TextView) convertView.findViewById(R.id.tv_verify_detail);
            holder.lineView = convertView.findViewById(R.id.line_bottom);

            convertView.setTag(holder);
        } else {
            holder = (AuthViewHolder) convertView.getTag();
        }

        AuthItem item = getItem(position);
        holder.iconView.setImageResource(item.iconRes);
        holder.typeView.setText(item.title);
        holder.detailView.setText(item.detail);

        // The divider is set explicitly in both branches because a recycled row may still carry
        // the visibility from its previous position.
        if (position == getCount() - 1) {
            ViewHelper.goneView(holder.lineView);
        } else {
            ViewHelper.showView(holder.lineView);
        }
        return convertView;
    }

    class AuthViewHolder {
        public ImageView iconView;
        public TextView typeView;
        public TextView detailView;
        public View lineView;

        private AuthViewHolder() {}
    }
}
