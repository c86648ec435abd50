/*
 * Shows RefundReason items as rows, each with a title and a checkbox that reflects the item's
 * checked flag. The divider is hidden on the last row. Rows are reused through a holder stored as
 * the view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nordavel.yuenr.R;

import java.util.List;

public class RefundReasonAdapter extends DataListAdapter<RefundReason>{

    public RefundReasonAdapter(Context context, List<RefundReason> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RefundReasonViewHolder viewHolder;
        if(convertView ==null){
            viewHolder = new RefundReasonViewHolder();

            // Passing parent with false applies the parent's layout parameters without attaching
            // the row, since the list adds the row itself.
            convertView = inflater.inflate(R.layout.listitem_refund_reason,parent,false);

            viewHolder.reasonText = (TextView) convertView.findViewById(R.id.text);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            viewHolder.divider = convertView.findViewById(R.id.line);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (RefundReasonViewHolder) convertView.getTag();
        }

        RefundReason reason = getItem(position);

        viewHolder.reasonText.setText(reason.title);
        // The checkbox only mirrors the model here. It is set on every bind, so recycled rows do
        // not keep an old checked state.
        viewHolder.checkBox.setChecked(reason.checked);

        // Only the final position hides the divider; with 4 reasons, position 3 has none.
        if(position == getCount() - 1){
            viewHolder.divider.setVisibility(View.GONE);
        }else{
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class RefundReasonViewHolder{
        public TextView reasonText;
        public CheckBox checkBox;
        //分割线
        public View divider;

        private RefundReasonViewHolder() {}
    }

}
