/*
 * Lists address input tips, one row per Tip showing its name and, beneath it, its district.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.nordavel.yuenr.R;

/**
 * 地址输入提示
 */
public class HintAdapter extends DataListAdapter<Tip> {

    public HintAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated only when there is no recycled row; both texts are reset on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_address_hint, parent, false);
        }
        Tip tip = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(tip.getName());
        ((TextView) convertView.findViewById(R.id.content)).setText(tip.getDistrict());
        return convertView;
    }
}
