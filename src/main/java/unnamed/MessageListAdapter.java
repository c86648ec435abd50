package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.utils.SmileUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.Date;
import java.util.List;

/**
 * 
 * 消息列表页面adapter
 * 
 */
public class MessageListAdapter extends DataListAdapter<ConversationInfo> {

	public MessageListAdapter(Context context, List<ConversationInfo> dataList) {
		super(context, dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up once per inflated row and then reused through the row's tag.
		final ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_message, parent, false);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.message_content);
			holder.time = (TextView) convertView.findViewById(R.id.message_time);
			holder.unreadNumber = (TextView) convertView.findViewById(R.id.message_unread_number);
			holder.sendFail = convertView.findViewById(R.id.message_send_fail);
			holder.divider = convertView.findViewById(R.id.divider);
			holder.shadow = convertView.findViewById(R.id.shadow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ConversationInfo item = getItem(position);
		ImageLoaderHelper.getInstance().displayImage(holder.avatar, item.imageUrl, R.drawable.default_avatar);
		holder.name.setText(item.name);
		if(StringUtils.isEmpty(item.groupId))
			holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		else
			holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_qa_group, 0);
        
        // INVISIBLE keeps the badge's layout space, so rows stay aligned whether or not they have
        // unread messages.
        if(item.emConversation != null && item.emConversation.getUnreadMsgCount() > 0) {
            // 显示与此用户的消息未读数
        	holder.unreadNumber.setText("" + item.emConversation.getUnreadMsgCount());
        	holder.unreadNumber.setVisibility(View.VISIBLE);
        } else {
        	holder.unreadNumber.setVisibility(View.INVISIBLE);
        }
		
		// Content, time and the failure marker are set only when the Easemob conversation has
		// messages.
		if(item.emConversation != null && item.emConversation.getMsgCount() != 0){
            // 把最后一条消息的内容作为item的message内容
			EMMessage lastMessage = item.emConversation.getLastMessage();
			holder.content.setText(SmileUtils.getSmiledText(context, getMessagePreview(lastMessage)),
					TextView.BufferType.SPANNABLE);

			holder.time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
            if (lastMessage.direct == EMMessage.Direct.SEND && lastMessage.status == EMMessage.Status.FAIL) {
            	holder.sendFail.setVisibility(View.VISIBLE);
            } else {
            	holder.sendFail.setVisibility(View.GONE);
            }
		
		}
		
		// For rows without a groupId, the RongIM unread count and preview override the Easemob
		// values set above, so this block must stay after them. A zero RongIM count leaves the
		// earlier badge state unchanged.
		if(TextUtils.isEmpty(item.groupId)){
			int unreadCount = RongIM.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, item.lastMessage) ;
			if(unreadCount>0){
				holder.unreadNumber.setText(""+unreadCount);
				holder.unreadNumber.setVisibility(View.VISIBLE);
			}
			holder.content.setText(SmileUtils.getSmiledText(context, getContentPreview(item.rongMessage)),
					TextView.BufferType.SPANNABLE);
		}
		
		// The last row shows the shadow instead of the divider.
		if(position == getCount() - 1) {
			holder.divider.setVisibility(View.GONE);
			holder.shadow.setVisibility(View.VISIBLE);
		}else {
			holder.divider.setVisibility(View.VISIBLE);
			holder.shadow.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class ViewHolder {
		public ImageView avatar;
		public TextView name;
		public TextView content;
		public TextView time;
		public TextView unreadNumber;
		public View sendFail;
		public View divider;
		public View shadow;

		private ViewHolder() {
		}
	}
	
	/**
	 * Message types not listed here yield an empty preview.
	 */
	private CharSequence getContentPreview(MessageContent msg) {
		String result="";
		if (msg instanceof TextMessage) {
			result = ((TextMessage) msg).getContent();
		} else if (msg instanceof ImageMessage) {
			result = context.getString(R.string.picture);
		} else if (msg instanceof LocationMessage) {
			result = context.getString(R.string.location_prefix);
		} else if (msg instanceof VoiceMessage) {
			result = context.getString(R.string.voice);
		}
		return result;
	}
	
	/**
	 * 获取消息的文本内容
	 */
	private String getMessagePreview(EMMessage message) {
		String digest = "";
		switch (message.getType()) {
		case LOCATION: // 位置消息
			// A received location returns right away, with the sender id formatted into
			// location_recv.
			if (message.direct == EMMessage.Direct.RECEIVE) {
				digest = context.getString(R.string.location_recv);
				digest = String.format(digest, message.getFrom());
				return digest;
			} else {
				digest = context.getString(R.string.location_prefix);
			}
			break;
		case IMAGE: // 图片消息
			ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
			// The image preview is the picture label followed by the file name.
			digest = context.getString(R.string.picture) + imageBody.getFileName();
			break;
		case VOICE:// 语音消息
			digest = context.getString(R.string.voice);
			break;
		case TXT: // 文本消息
			TextMessageBody txtBody = (TextMessageBody) message.getBody();
			digest = txtBody.getMessage();
			break;
		default:
		}
		return digest;
	}
}
