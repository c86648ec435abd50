/*
 * Shows SelectableItem cancel reasons as list rows, reusing inflated rows through a holder stored
 * as the view's tag. Each row gets a check image chosen from checked and its label as text. The
 * last row swaps its divider for a shadow.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;

import java.util.List;

public class CancelReasonAdapter extends DataListAdapter<SelectableItem> {

    public CancelReasonAdapter(Context context, List<SelectableItem> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CancelReasonViewHolder viewHolder;

        // A new row is inflated only when no recycled view is given. The holder caches the child
        // views so later binds skip the lookups.
        if (convertView == null) {
            viewHolder = new CancelReasonViewHolder();

            convertView = inflater.inflate(R.layout.listitem_cancel_order, null);

            viewHolder.chooseIcon = (ImageView) convertView.findViewById(R.id.iv_choose);
            viewHolder.reasonText = (TextView) convertView.findViewById(R.id.tv_reason);
            viewHolder.bottomLine = convertView.findViewById(R.id.line_bottom);
            viewHolder.shadow = convertView.findViewById(R.id.shadow);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CancelReasonViewHolder) convertView.getTag();
        }

        SelectableItem cancelOrderReason = getItem(position);

        // The image is set on every bind, so a recycled row never keeps the state of the item it
        // showed before.
        viewHolder.chooseIcon.setImageResource(cancelOrderReason.checked ? R.drawable.ic_state_identified :
                R.drawable.ic_state_unidentified);

        viewHolder.reasonText.setText(cancelOrderReason.label);

        // Positions 0 to getCount() - 2 show the divider and hide the shadow. Only the final
        // position does the reverse, so with 3 reasons only position 2 has the shadow.
        if (position != getCount() - 1) {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
            viewHolder.shadow.setVisibility(View.GONE);
        } else {
            viewHolder.bottomLine.setVisibility(View.GONE);
            viewHolder.shadow.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class CancelReasonViewHolder {
        ImageView chooseIcon;
        TextView reasonText;
        //分割线
        View bottomLine;
        View shadow;
    }

}
