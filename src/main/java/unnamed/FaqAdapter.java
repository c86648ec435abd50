/*
 * Fills FAQ rows from FaqItem objects, one question and its answer per row, for a list view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;

import java.util.List;

/**
 * 常见问题：问题和回答
 */
public class FaqAdapter extends DataListAdapter<FaqItem> {

    public FaqAdapter(Context context, List<FaqItem> faqs) {
        super(context, faqs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list has none to recycle. A recycled row has both texts
        // overwritten, so it never shows a previous item's content.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_faq, parent, false);
        }
        FaqItem faq = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(faq.question);
        ((TextView) convertView.findViewById(R.id.content)).setText(faq.answer);
        return convertView;
    }
}
