package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Requirement;

import java.util.List;

/**
 * Rows of the requirements I bid on: title, price and deadline.
 */
public class JoinedRequirementAdapter extends DataListAdapter<Requirement> {

    public JoinedRequirementAdapter(Context context, List<Requirement> requirements) {
        super(context, requirements);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The built-in simple_list_item_2 layout provides text1 and text2.
        View view = convertView != null ? convertView : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        // Example: a price of 200 is formatted with Integer.toString into price_desc. The deadline
        // is passed as it is into deadline_desc.
        Requirement item = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.name);
        ((TextView) view.findViewById(android.R.id.text2)).setText(context.getString(R.string.price_desc, Integer.toString(item.price))
                + "  " + context.getString(R.string.deadline_desc, item.deadLine));
        return view;
    }
}
