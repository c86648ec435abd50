/*
 * Binds a list of key/value pairs to address rows, with the key as the title and the value as the
 * address. Rows are recycled through a holder kept in the view tag, and the final row swaps its
 * divider line for a bottom shadow.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;

import java.util.List;

public class AddressAdapter extends DataListAdapter<KeyValue> {

    public AddressAdapter(Context context, List<KeyValue> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up only when a row is inflated; a recycled row reuses the holder saved
        // earlier with setTag.
        AddressHolder holder = new AddressHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_select_address, null);
            holder.title = (TextView) convertView.findViewById(io.rong.imkit.R.id.tv_title);
            holder.address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.bottomLine = convertView.findViewById(R.id.bottom_line);
            holder.bottomShadow = convertView.findViewById(R.id.bottom_shadow);
            convertView.setTag(holder);
        }
        else {
            holder = (AddressHolder) convertView.getTag();
        }

        KeyValue item = getItem(position);

        holder.title.setText(item.key);
        holder.address.setText(item.value);

        // With 3 items, position 2 gets the shadow and positions 0 and 1 get the line. Both views
        // are set on every bind because a recycled row keeps its old visibility.
        if (position == getCount() - 1) {
            holder.bottomShadow.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.GONE);
        }
        else {
            holder.bottomLine.setVisibility(View.VISIBLE);
            holder.bottomShadow.setVisibility(View.GONE);
        }

        return convertView;
    }

    class AddressHolder {
        TextView title;
        TextView address;
        View bottomLine;
        View bottomShadow;
    }
}
