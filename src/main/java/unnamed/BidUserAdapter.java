/*
 * Fills platform two-line rows from BidUser items.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of a requirement's bidders: name and skill, then the bid's message.
 */
public class BidUserAdapter extends DataListAdapter<BidUser> {

    public BidUserAdapter(Context context, List<BidUser> bidUsers) {
        super(context, bidUsers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // android.R.layout.simple_list_item_2 supplies text1 and text2, the ids used below.
        View view = convertView != null ? convertView : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        // Line one reads "nickname · skillName". String joining prints a null field as "null".
        BidUser item = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.nickname + " · " + item.skillName);
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.message);
        return view;
    }
}
