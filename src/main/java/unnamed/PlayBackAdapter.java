/*
 * Lists playback segments as rows with a title, a date-plus-duration line and a right-side
 * drawable when tryOn is 1. The row at playingPosition is drawn orange with the pressed label.
 * setPlayItemLight moves that highlight and rebinds the list.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.live.model.PlayBack;

public class PlayBackAdapter extends DataListAdapter<PlayBack> {
	/**
	 * -1 matches no row, so nothing is highlighted until setPlayItemLight is called.
	 */
	private int playingPosition = -1;
	public PlayBackAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.listitem_live_playback, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.label = (ImageView) convertView.findViewById(R.id.iv_label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PlayBack playBack = getItem(position);
        holder.name.setText(playBack.title);
        // If formatting throws, the stack trace is printed and the text view keeps whatever it
        // showed before.
        try {
        	// The date and the duration text are joined with a full-width comma.
        	holder.price.setText(TimeUtils.formatPlayBack(playBack.date)
        			+ "，"
        			+ context.getString(R.string.home_duration,
        					StringUtils.formatHomeDuration((int) playBack.duration)));
        } catch (Exception e) {
			e.printStackTrace();
		}
        // Both branches set all three styled properties, so a recycled row loses any earlier
        // highlight.
        if (playingPosition == position) {
        	holder.name.setTextColor(context.getResources().getColor(R.color.orange));
        	holder.price.setTextColor(context.getResources().getColor(R.color.orange));
        	holder.label.setImageResource(R.drawable.icon_playback_pressed);
        	
        } else {
        	holder.name.setTextColor(context.getResources().getColor(R.color.text_color_black));
        	holder.price.setTextColor(context.getResources().getColor(R.color.text_color_grey));
        	holder.label.setImageResource(R.drawable.icon_playback_normal);
		}
        // A tryOn of 1 adds the right-side drawable; any other value passes 0, which removes it.
        holder.price.setCompoundDrawablesWithIntrinsicBounds(0, 0, playBack.tryOn == 1 ? R.drawable.icon_can_look : 0, 0);
        return convertView;
    }

    /**
     * Sets the highlighted position and refreshes every visible row, which clears the earlier
     * highlight.
     */
    public void setPlayItemLight(int position) {
    	playingPosition = position;
    	notifyDataSetChanged();
    }
    
    class ViewHolder {
    	private ImageView label;
    	private TextView name;
        private TextView price;
    }

}
