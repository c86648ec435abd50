/*
 * Shows a location row followed by one row per district. The constructor picks a display type from
 * whether a LocationInfo was given and whether its city matches the city argument. getCount adds
 * one row and getItem shifts positions by one, so position 0 is the location row with no district
 * behind it. getView styles that first row by type and the remaining rows as selectable district
 * rows, and getType exposes the type to callers.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.model.District;
import com.nordavel.yuenr.common.model.LocationInfo;

import java.util.List;

public class DistrictAdapter extends DataListAdapter<District> {

    private LocationInfo location;
    private String city;

    /**
     * Set once in the constructor to one of four values: 0 for a city with no location, 1 for
     * neither, 2 for a location in the same city, and 3 for a location in another city. The
     * branches cover every combination, so -1 never survives construction.
     */
    private int type = -1;

    public DistrictAdapter(Context context, List<District> datas, String city, LocationInfo location) {
        super(context, datas);
        this.city = city;
        this.location = location;

        if (this.location == null && StringUtils.isEmpty(city)) {
            type = 1;
        }
        else if (this.location == null && !StringUtils.isEmpty(city)) {
            type = 0;
        }
        else if (this.location != null) {
            // When a location is present and the city argument is null, equals(null) is false, so
            // the type becomes 3.
            if (this.location.city.equals(city)) {
                type = 2;
            }
            else {
                type = 3;
            }
        }
    }

    @Override
    public int getCount() {
        // The extra row is for the location, so an empty district list still gives a count of 1.
        return super.getCount() + 1;
    }

    @Override
    public District getItem(int position) {
        // Position 0 maps to null and position n maps to district n-1, so position 3 returns the
        // third district.
        return position == 0 ? null : super.getItem(position - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DistrictHolder holder;

        if (convertView == null) {
            holder = new DistrictHolder();
            convertView = inflater.inflate(R.layout.listitem_select_location, null);
            holder.locationText = (TextView) convertView.findViewById(R.id.location);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            holder.myLocation = (TextView) convertView.findViewById(R.id.my_location);
            holder.bottomLine = convertView.findViewById(R.id.bottomline);
            holder.top = convertView.findViewById(R.id.top);
            convertView.setTag(holder);
        }
        else {
            holder = (DistrictHolder) convertView.getTag();
        }

        if (position == 0) {

            // Types 2 and 3 show "city district business" from the location. Type 2 alone gets the
            // selector background; types 0 and 2 use black text, and types 1 and 3 use grey.
            switch (type) {
                case 0:
                    holder.locationText.setText(city);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.text_color_black));
                    holder.top.setBackgroundResource(R.drawable.white);
                    break;
                case 1:
                    holder.locationText.setText(context.getString(R.string.none_location));
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.text_color_grey));
                    holder.top.setBackgroundResource(R.color.white);
                    break;
                case 2:
                    holder.locationText.setText(location.city + " " + location.district + " " + location.business);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.text_color_black));
                    holder.top.setBackgroundResource(R.drawable.item_white_to_grey_selector);
                    break;
                case 3:
                    holder.locationText.setText(location.city + " " + location.district + " " + location.business);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.text_color_grey));
                    holder.top.setBackgroundResource(R.color.white);
                    break;
            }


            ViewHelper.showView(holder.myLocation);
            holder.arrow.setVisibility(View.INVISIBLE);
        }
        else {

            ViewHelper.goneView(holder.myLocation);
            holder.locationText.setText(getItem(position).name);
            holder.locationText.setTextColor(context.getResources().getColor(R.color.text_color_black));
            holder.arrow.setVisibility(View.VISIBLE);
            holder.top.setBackgroundResource(R.drawable.item_white_to_grey_selector);
        }

        // The last row hides its bottom line (row 5 of a 6-row count, for example), and every
        // other row shows it.
        if (position == getCount() - 1) {
            ViewHelper.hideView(holder.bottomLine);
        } else {
            ViewHelper.showView(holder.bottomLine);
        }

        return convertView;
    }

    public int getType() {
        return type;
    }

    class DistrictHolder {
        public TextView myLocation;
        public TextView locationText;
        public ImageView arrow;
        public View bottomLine;
        public View top;
    }
}
