/*
 * Fills the rows of the user's requirements and passes each row's button taps to four listeners.
 * The status text and the on/off label come from the requirement's check and online states, and
 * the re-edit button shows only after a failed check. Each button calls its listener with no null
 * check, so all four must be set before rows can be tapped.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.Requirement;

import java.util.List;

/**
 * Rows of my requirements: title, price and state, with edit, online or offline, and re-edit (for
 * one that failed the check) actions.
 */
public class MyRequirementAdapter extends DataListAdapter<Requirement> {

    private OnEditClickListener onEditClickListener;
    private OnOnLineClickListener onOnLineClickListener;
    private OnOffLineClickListener onOffLineClickListener;
    private OnReEditClickListener onReEditClickListener;

    public MyRequirementAdapter(Context context, List<Requirement> requirements) {
        super(context, requirements);
    }

    public void setOnEditClickListener(OnEditClickListener listener) {
        onEditClickListener = listener;
    }

    public void setOnOnLineClickListener(OnOnLineClickListener listener) {
        onOnLineClickListener = listener;
    }

    public void setOnOffLineClickListener(OnOffLineClickListener listener) {
        onOffLineClickListener = listener;
    }

    public void setOnReEditClickListener(OnReEditClickListener listener) {
        onReEditClickListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Handlers are attached again on every bind, so a reused row acts on this position's item.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_requirement, parent, false);
        final Requirement item = getItem(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(item.name);
        ((TextView) view.findViewById(R.id.tv_price)).setText(context.getString(R.string.price_desc, Integer.toString(item.price)));
        ((TextView) view.findViewById(R.id.tv_status)).setText(item.isCheckFail() ? R.string.requirement_status_expired
                : item.isOnline() ? R.string.requirement_online : R.string.requirement_offline);
        view.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditClickListener.OnEditCLick(item);
            }
        });
        TextView onOff = (TextView) view.findViewById(R.id.btn_on_off);
        // The label names the opposite action: an online item offers set-offline, an offline one
        // set-online.
        onOff.setText(item.isOnline() ? R.string.requirement_set_offline : R.string.requirement_set_online);
        onOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read at tap time, so the tap goes to the listener that matches the
                // item's current flag.
                if (item.isOnline()) {
                    onOffLineClickListener.OnOffLineClick(item);
                } else {
                    onOnLineClickListener.OnOnLineClick(item);
                }
            }
        });
        View reEdit = view.findViewById(R.id.btn_re_edit);
        // The listener is attached even while the button is hidden; a GONE view gets no taps.
        reEdit.setVisibility(item.isCheckFail() ? View.VISIBLE : View.GONE);
        reEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReEditClickListener.OnReEditClick(item);
            }
        });
        return view;
    }
}
