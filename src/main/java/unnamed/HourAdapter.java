/*
 * Shows SelectableName hours as grid cells. The cell's text color and background come from each
 * item's checked flag, and its text from the item's name. A recycled cell is reused as it is.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavel.yuenr.R;

import java.util.List;

public class HourAdapter extends DataListAdapter<SelectableName>{

    public HourAdapter(Context context, List<SelectableName> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if(convertView == null){
            view = inflater.inflate(R.layout.griditem_hour,null);
        }else{
            view = convertView;
        }

        // The cast assumes the root view of the inflated layout is itself a TextView, so the cell
        // has no holder or child lookup.
        TextView hourTv = (TextView) view;
        SelectableName item = getItem(position);

        // Color and background are both set on every bind, so a recycled cell drops the style of
        // the item it showed before.
        if(item.checked){
            hourTv.setTextColor(context.getResources().getColor(R.color.white));
            hourTv.setBackgroundResource(R.drawable.select_time_selected);
        }else{
            hourTv.setTextColor(context.getResources().getColor(R.color.text_color_grey));
            hourTv.setBackgroundResource(R.drawable.select_time_normal);
        }
        hourTv.setText(item.name);
        return view;
    }
}
