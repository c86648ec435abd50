/*
 * Shows charge types one per row and tracks a single selected index. setItemSelected redraws the
 * list, so only the row at that index turns orange.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;

/**
 * The charge types of the skill form's popup list (one row each), the selected one in orange.
 */
public class ChargeTypeAdapter extends DataListAdapter<ChargeTypeItem> {
    /**
     * -1 means nothing is selected, since no row position equals it.
     */
    private int selectedIndex = -1;

    public ChargeTypeAdapter(Context context) {
        super(context);
    }

    public void setItemSelected(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout is itself a TextView, so a recycled view is cast directly without a
        // lookup.
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(R.layout.item_charge_type, parent, false));
        view.setText(getItem(position).name);
        view.setTextColor(context.getResources().getColor(
                position == selectedIndex ? R.color.orange : R.color.text_color_black));
        return view;
    }
}
