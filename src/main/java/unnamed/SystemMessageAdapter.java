/*
 * Shows SystemMessage items as rows with title, time and content. A state icon is visible only
 * while the message's isRead value is 0. Each row reuses inflated views through a static holder
 * stored as the view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.message.model.SystemMessage;

import java.util.List;

public class SystemMessageAdapter extends DataListAdapter<SystemMessage> {

    public SystemMessageAdapter(Context context, List<SystemMessage> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SystemMessageViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new SystemMessageViewHolder();

            // Inflating with parent and false applies the list's layout parameters without
            // attaching the row, which the list does itself.
            convertView = inflater.inflate(R.layout.listitem_system_message, parent, false);
            viewHolder.stateIcon = (ImageView) convertView.findViewById(R.id.state);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.title);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.time);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SystemMessageViewHolder) convertView.getTag();
        }

        SystemMessage systemMessage = getItem(position);

        viewHolder.titleText.setText(systemMessage.title);
        viewHolder.timeText.setText(systemMessage.time);
        viewHolder.contentText.setText(systemMessage.content);
        // Any isRead value other than 0 hides the icon. INVISIBLE keeps its space, so titles line
        // up across read and unread rows.
        viewHolder.stateIcon.setVisibility(systemMessage.isRead == 0 ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }

    /**
     * Being static, the holder keeps no reference to the adapter instance.
     */
    static class SystemMessageViewHolder {
        ImageView stateIcon;
        TextView titleText;
        TextView timeText;
        TextView contentText;
    }

}
