/*
 * Binds Address items into list rows, reusing each inflated row through a holder kept as the row
 * view's tag. Every call fills in the contact name, the phone and the address text from
 * getShowAddress, and picks the edit icon image from isEdit. The last row shows the shadow view in
 * place of the bottom divider.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Address;

import java.util.List;

public class AddressAdapter2 extends DataListAdapter<Address> {

    public AddressAdapter2(Context context, List<Address> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressViewHolder viewHolder;

        // The layout is inflated and its children looked up only when no recycled row is passed
        // in. The holder stored with setTag lets later calls skip findViewById.
        if (convertView == null) {
            viewHolder = new AddressViewHolder();

            convertView = inflater.inflate(R.layout.listitem_user_address, null);

            viewHolder.contactName = (TextView) convertView.findViewById(R.id.tv_contact);
            viewHolder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.phoneText = (TextView) convertView.findViewById(R.id.tv_phone);
            viewHolder.editIcon = (ImageView) convertView.findViewById(R.id.iv_edit);
            viewHolder.bottomLine = convertView.findViewById(R.id.line_bottom);
            viewHolder.shadow = convertView.findViewById(R.id.shadow);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AddressViewHolder) convertView.getTag();
        }

        // Both views are set in both branches because a recycled row may have been the last row
        // before. For example, with 5 items only position 4 (4 == 5 - 1) shows the shadow and
        // hides its divider.
        if (position == getCount() - 1) {
            ViewHelper.showView(viewHolder.shadow);
            ViewHelper.goneView(viewHolder.bottomLine);
        } else {
            ViewHelper.goneView(viewHolder.shadow);
            ViewHelper.showView(viewHolder.bottomLine);
        }

        Address address = getItem(position);

        viewHolder.contactName.setText(address.contactor);
        viewHolder.phoneText.setText(address.contactPhone);

        viewHolder.addressText.setText(address.getShowAddress());

        // The icon is made visible on every bind, so every row shows it. Only its image changes
        // with isEdit.
        viewHolder.editIcon.setVisibility(View.VISIBLE);
        if (address.isEdit) {
            viewHolder.editIcon.setImageResource(R.drawable.ic_state_identified);
        } else {
            viewHolder.editIcon.setImageResource(R.drawable.ic_state_unidentified);

        }
        return convertView;
    }

    class AddressViewHolder {
        // 收件人
        TextView contactName;
        //地址
        TextView addressText;
        TextView phoneText;
        ImageView editIcon;
        View bottomLine, shadow;
    }

}
