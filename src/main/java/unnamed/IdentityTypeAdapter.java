/*
 * Lists IdentityType choices, marking the one that matches the current selection and drawing a
 * shadow under the last row. setItemSelected only stores the selection and getView reads it, so
 * the marks change only when rows are next bound.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.IdentityType;

import java.util.List;

public class IdentityTypeAdapter extends DataListAdapter<IdentityType> {
    /**
     * Matched by its type field, not by reference; null means no row is marked.
     */
    private IdentityType selectedItem;

    public IdentityTypeAdapter(Context context, List<IdentityType> list) {
        super(context, list);
    }

    public void setItemSelected(IdentityType selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IdentityTypeHolder holder;

        if (convertView == null) {
            holder = new IdentityTypeHolder();
            convertView = inflater.inflate(R.layout.listitem_identity_type, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.selected = (ImageView) convertView.findViewById(R.id.selected);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.shadow = convertView.findViewById(R.id.shadow);

            convertView.setTag(holder);
        } else {
            holder = (IdentityTypeHolder) convertView.getTag();
        }

        IdentityType data = getItem(position);

        holder.name.setText(data.name);
        // Every item whose type equals selectedItem.type shows the mark, so duplicate types in the
        // list would all be checked.
        holder.selected.setVisibility((selectedItem != null && selectedItem.type == data.type) ? View.VISIBLE : View.GONE);

        // The last row swaps its divider for the shadow. Both views are set in either branch to
        // undo state left on a recycled row.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
            holder.shadow.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.shadow.setVisibility(View.GONE);
        }

        return convertView;
    }

    class IdentityTypeHolder {
        public TextView name;
        public ImageView selected;
        public View divider;
        public View shadow;

        private IdentityTypeHolder() {}
    }

}
