/*
 * Renders chat-room rows from a list of messages, choosing layout, badges and coloured text from
 * the content's class and, for live messages, from a numeric type code. Each getView call reuses a
 * cached ChatViewHolder, resets the parts a recycled row may still show, builds a
 * SpannableStringBuilder piece by piece through colorText, then applies mode-specific overrides
 * before setting the text. Mode 1 switches body text to the darker colour, and mode 2 forces one
 * background and hides the time label. A listener set through setOnItemUserNameClickListener
 * receives the sender of a tapped type-1 row.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.live.model.Live;
import com.nordavel.yuenr.live.model.LiveMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.Date;

public class ChatMessageAdapter extends DataListAdapter<Message>{
	/**
	 * Display mode from the constructor: 1 selects blackTextColor for body text and 2 applies the
	 * fixed row background.
	 */
	private int mode;
	private int nameColor;
	private int contentColor;
	private int blackTextColor;
	private int orangeColor;//橙色
	private Live live;
	private OnItemUserNameClickListener onItemUserNameClickListener;
	
	public interface OnItemUserNameClickListener{
		void onItemUserNameClick(User user);
	}
	
	public void setOnItemUserNameClickListener(OnItemUserNameClickListener l){
		onItemUserNameClickListener = l;
	}
	
	public class ChatViewHolder{
		LinearLayout container;
		TextView messageView;
		ImageView goodView;
		TextView anchorView;
		TextView managerView;
		TextView timeView;
	}

	public ChatMessageAdapter(Context context,int mode) {
		super(context);
		this.mode = mode;
		Resources resources = context.getResources();
		// Both constructors resolve the same colours except blackTextColor, which here comes from
		// text_not_checked instead of text_color_black.
		nameColor = resources.getColor(R.color.chat_item_name);
		contentColor = resources.getColor(R.color.chat_item_content);
		blackTextColor=resources.getColor(R.color.text_not_checked);
		orangeColor=resources.getColor(R.color.orange);

	}

	public ChatMessageAdapter(Context context,int mode,Live live) {
		super(context);
		this.mode = mode;
		this.live = live;
		Resources resources = context.getResources();
		nameColor = resources.getColor(R.color.chat_item_name);
		contentColor = resources.getColor(R.color.chat_item_content);
		blackTextColor=resources.getColor(R.color.text_color_black);
		orangeColor=resources.getColor(R.color.orange);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChatViewHolder holder;
		if(convertView == null) {
			holder = new ChatViewHolder();

			convertView = inflater.inflate(R.layout.listitem_chatroom , parent, false);
			holder.container=(LinearLayout)convertView.findViewById(R.id.item);
			holder.messageView = (TextView) convertView.findViewById(R.id.message);
			holder.goodView = (ImageView)convertView.findViewById(R.id.good);
			holder.anchorView = (TextView)convertView.findViewById(R.id.anchor);
			holder.managerView=(TextView)convertView.findViewById(R.id.manager);
			holder.timeView=(TextView)convertView.findViewById(R.id.message_time);
			convertView.setTag(holder);

		} else {
			holder = (ChatViewHolder)convertView.getTag();

		}
		
		// The gift icon is hidden on every bind because a recycled row may still show it from an
		// earlier gift message; only type 4 turns it back on.
		holder.goodView.setVisibility(View.GONE);

		MessageContent content = getItem(position).getContent();
		SpannableStringBuilder text = new SpannableStringBuilder();
		if(content instanceof LiveMessage) {

			final LiveMessage liveMessage = (LiveMessage)getItem(position).getContent();
			String sendUserName = liveMessage.sendUser == null ? "" : liveMessage.sendUser.nickname;
			int bodyColor = mode == 1 ? blackTextColor : contentColor;
			// Visibility is reset before the switch so a row reused from a time label or badged
			// message starts plain; types that need a badge or the time view enable it again.
			holder.container.setVisibility(View.VISIBLE);
			holder.timeView.setVisibility(View.GONE);
			holder.managerView.setVisibility(View.GONE);
			holder.anchorView.setVisibility(View.GONE);
			switch (liveMessage.type) {
			case 1: // chat message from a user
				holder.container.setBackgroundResource(R.drawable.white_rounded_rectangle_shape);
				// With no sender the badges stay hidden from the reset above and the name prefix
				// is just the separator.
				if (liveMessage.sendUser != null) {
					if (liveMessage.sendUser.isAnchor) {
						holder.managerView.setVisibility(View.GONE);
						holder.anchorView.setVisibility(View.VISIBLE);
						holder.anchorView.setText("主播");
					} else if (liveMessage.sendUser.issManager) {
						holder.anchorView.setVisibility(View.GONE);
						holder.managerView.setVisibility(View.VISIBLE);
						holder.managerView.setText("管理员");
					}else{
						holder.anchorView.setVisibility(View.GONE);
						holder.managerView.setVisibility(View.GONE);
					}
				}
				text.append(colorText(new StringBuilder().append(sendUserName).append("：").toString(), orangeColor));

				text.append(colorText(liveMessage.content, bodyColor));
				
				break;
				
			case 2: // reply
				text.append(colorText(new StringBuilder().append(sendUserName).append("：").toString(), orangeColor));
				// The sender's name appears twice: a sender "Ann" with content "hi" yields "Ann："
				// followed by "@Ann hi".
				text.append(colorText(new StringBuilder().append("@").append(sendUserName).append(" ").append(liveMessage.content).toString(), bodyColor));
				break;
				
			case 3: // user joined
				text.append(colorText(context.getString(R.string.someone_come, sendUserName), bodyColor));
				break;
				
			case 4: // gift
				text.append(colorText(sendUserName, orangeColor));
				text.append(colorText(context.getString(R.string.someone_give_gift, liveMessage.good.name), orangeColor));
				ImageLoaderHelper.getInstance().displayImage(holder.goodView, liveMessage.good.picture, R.drawable.default_logo_small);
				holder.goodView.setVisibility(View.VISIBLE);
				break;
				
			case 5: // user forbidden
				// Types 5, 100 and 101 name the affected user from disableUser or managerUser
				// rather than sendUser.
				text.append(colorText(context.getString(R.string.someone_is_forbid, liveMessage.disableUser.nickname), bodyColor));
				break;
				
			case 6: // followed the anchor
				text.append(colorText(context.getString(R.string.follow_anchor, sendUserName), orangeColor));
				break;

			case 100: // became manager
				text.append(colorText(context.getString(R.string.someone_is_become_manager, liveMessage.managerUser.nickname), orangeColor));
				break;
				
			case 101: // manager role removed
				text.append(colorText(context.getString(R.string.someone_is_not_become_manager, liveMessage.managerUser.nickname), orangeColor));
				break;
				
			case 102: //公告
				text.append(colorText(liveMessage.content, contentColor));
				holder.anchorView.setText("主播通知");
				holder.anchorView.setVisibility(View.VISIBLE);
				holder.container.setBackgroundResource(R.drawable.discuss_author_notice_shape);
				break;
			case 103: // time label; content holds a millisecond timestamp
				holder.timeView.setVisibility(View.VISIBLE);
				holder.container.setVisibility(View.GONE);
				// Only a bare number is parsed as epoch milliseconds; content with '-' or ':'
				// leaves timeView holding its previous text, and other non-numeric content makes
				// Long.valueOf throw NumberFormatException.
				if(!liveMessage.content.contains("-")&&!liveMessage.content.contains(":")){
				long time=Long.valueOf(liveMessage.content).longValue();
				holder.timeView.setText(TimeUtils.getMDHM(TimeUtils.formatDate(new Date(time))));
				}
				break;
			case 1000: // system message
			text.append(colorText(context.getString(R.string.chatroom_system_message, liveMessage.content), orangeColor));
			break;
			default:
				break;
			}

			// The listener is replaced on each bind so it captures this row's message, not the one
			// a recycled view showed before; only type 1 forwards a click.
			holder.container.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(onItemUserNameClickListener != null && liveMessage.type == 1) {
						onItemUserNameClickListener.onItemUserNameClick(liveMessage.sendUser);
					}
				}
			});
		} else if(content instanceof TextMessage){
			TextMessage textMessage = (TextMessage) getItem(position).getContent();
			holder.container.setVisibility(View.VISIBLE);
			holder.timeView.setVisibility(View.GONE);
			holder.managerView.setVisibility(View.GONE);
			holder.anchorView.setVisibility(View.GONE);
			// Cleared here so a recycled row does not keep a live message's click handler.
			holder.container.setOnClickListener(null);
			
			text.append(colorText(textMessage.getContent(), orangeColor));

		}
		// Applied after the branches, so in mode 2 even a type-103 row ends with its time view
		// hidden while its container is also gone.
		if(mode == 2){
			holder.container.setBackgroundResource(R.drawable.live_chat_item_bg);
			holder.timeView.setVisibility(View.GONE);
		} 
		// Content of any other class reaches here with an empty builder and with visibility and
		// listener left as the previous bind set them.
		holder.messageView.setText(text);

		return convertView;
	}

	private SpannableString colorText(String text, int color) {
		SpannableString span = new SpannableString(text);
		// The span covers the whole string, from 0 to its length; text that StringUtils.isEmpty
		// reports empty gets no span.
		if(!StringUtils.isEmpty(text))
			span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return span;
	}
	

	
}
