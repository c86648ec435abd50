/*
 * Shows expressions in a list or grid by turning each String item into a drawable image. The
 * string is looked up as a drawable resource name of this app's package. Each row reuses an
 * inflated view through a holder kept as its tag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordavel.yuenr.R;

import java.util.List;

//表情选择
public class ExpressionAdapter extends DataListAdapter<String> {

    public ExpressionAdapter(Context context, List<String> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpressionViewHolder viewHolder;

        if(convertView ==null){
            viewHolder = new ExpressionViewHolder();
            convertView = inflater.inflate(R.layout.listitem_expression,null);

            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ExpressionViewHolder) convertView.getTag();
        }

        String expressionName = getItem(position);
        // getIdentifier resolves the drawable at runtime from its name, so each item must match a
        // drawable resource name in this package. It returns 0 when no match is found.
        int res = context.getResources().getIdentifier(expressionName,"drawable",context.getPackageName());
        viewHolder.image.setImageResource(res);

        return convertView;
    }

    class ExpressionViewHolder {
        public ImageView image;

        /**
         * Private, so only the enclosing adapter creates holders.
         */
        private ExpressionViewHolder() {}
    }
}
