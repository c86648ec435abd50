/*
 * Holds the app-wide chat behavior. It keeps a newest-first list of visible activities and
 * registers a global chat event listener during init. A new message first makes sure its sender is
 * cached in YYApplication.chatUsers, fetching nickname and avatar over HTTP if needed, and then
 * goes to the notifier only when no activity is tracked. A command message becomes a toast through
 * a one-shot broadcast. The notification provider builds the ticker text from that cached
 * ChatUser, and logout closes the model's database before passing success on.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.util.LongSparseArray;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.EasyUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.message.model.ChatUser;
import com.nordavel.yuenr.message.ui.ChatActivity;
import com.nordavel.yuenr.message.ui.GroupChatActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatNotificationActivity extends AppContext {
	
	/**
	 * Index 0 is the most recently pushed activity; an empty list is taken to mean the app is in
	 * the background.
	 */
	private List<Activity> activities = new ArrayList<Activity>();
	
	public void pushActivity(Activity activity) {
		// The contains check keeps each activity in the list at most once, so one popActivity call
		// fully removes it.
		if(!activities.contains(activity))
			activities.add(0,activity);
	}
	
	public void popActivity(Activity activity){
		activities.remove(activity);
	}
	
	@Override
	protected void onCreateApp() {
		super.onCreateApp();
	}

	/**
	 * 全局事件监听，在初始化时注册
	 */
	protected EMEventListener eventListener = null;

	@Override
	protected void onInitApp() {
		super.onInitApp();
		// Registering here means messages are routed only after init has run.
		registerEventListener();
	}
	
	protected void registerEventListener() {
		eventListener = new EMEventListener() {
			@Override
			public void onEvent(EMNotifierEvent event) {
				switch (event.getEvent()) {
				case EventNewMessage:
					//获取到message
					final EMMessage message = (EMMessage) event.getData();
					
					//先获取发送者信息，再发出通知
					getToUserInfo(message, new UserInfoCallback() {
						@Override
						public void onGetToUserInfoComplete() {
							// This runs after the sender is cached: at once on the caller's thread
							// for a known sender, or later from the HTTP response callback.
							if(activities.size() <= 0){//app已退到后台
								getInstance().getNotifier().onNewMsg(message);	
							}
						}
					});
					
					break;
				case EventNewCMDMessage:
					EMMessage cmdMessage = (EMMessage) event.getData();
					CmdMessageBody cmdMsgBody = (CmdMessageBody) cmdMessage.getBody();
					final String action = cmdMsgBody.action;//获取自定义action

					// For example, action "x" gives the toast text passthroughText followed by
					// "x".
					String passthroughText = context.getString(R.string.receive_the_passthrough);
					final String CMD_TOAST_BROADCAST = "easemob.demo.cmd.toast";
					IntentFilter cmdFilter = new IntentFilter(CMD_TOAST_BROADCAST);
					// The receiver is registered before the broadcast is sent so that it catches
					// its own broadcast; a new receiver is created for each command message.
					context.registerReceiver(new BroadcastReceiver() {

						@Override
						public void onReceive(Context context, Intent intent) {
							// Unregistering first limits each receiver to a single broadcast.
							ChatNotificationActivity.this.context.unregisterReceiver(this);
							Toast.makeText(ChatNotificationActivity.this.context, intent.getStringExtra("cmd_value"), Toast.LENGTH_SHORT).show();
						}
					}, cmdFilter);
					Intent broadcastIntent = new Intent(CMD_TOAST_BROADCAST);
					broadcastIntent.putExtra("cmd_value", passthroughText + action);
					context.sendBroadcast(broadcastIntent, null);
					break;
				default:
					break;
				}
			}
		};

		EMChatManager.getInstance().registerEventListener(eventListener);
	}

	@Override
	protected Notifier.NotificationInfoProvider createNotificationProvider() {
		return new Notifier.NotificationInfoProvider() {
			@Override
			public String getTitle(EMMessage message) {
				return null;
			}

			@Override
			public int getSmallIcon(EMMessage message) {
				return R.drawable.ic_launcher;
			}

			@Override
			public String getDisplayedText(EMMessage message) {
				// 设置状态栏的消息提示，可以根据message的类型做相应提示
				return getNotificationText(message);
			}

			@Override
			public String getLatestText(EMMessage message, int fromUsersNum,
					int messageNum) {
				return getNotificationText(message);
			}

			@Override
			public Intent getLaunchIntent(EMMessage message) {
				Intent intent = null;
				// Chat opens ChatActivity with the sender parsed as a long user_id, and GroupChat
				// opens GroupChatActivity with the recipient as group_id; any other chat type
				// returns a null intent.
				switch (message.getChatType()) {
				case Chat:
					intent = new Intent(context, ChatActivity.class);
			        intent.putExtra("user_id", Long.valueOf(message.getFrom()));
					break;
				case GroupChat:
					intent = new Intent(context, GroupChatActivity.class);
					intent.putExtra("group_id", message.getTo());
					break;
				default:
					break;
				}

				return intent;
			}
		};
	}
	
	/**
	 * 根据消息类型和发送者获取消息内容提示
	 */
	private String getNotificationText(EMMessage message) {
		// The sender id must parse as a long, or Long.valueOf throws NumberFormatException; the
		// ChatUser comes from the cache that getToUserInfo fills.
		long userId = Long.valueOf(message.getFrom());
		ChatUser chatUser = YYApplication.getInstance().chatUsers.get(userId);
		// CMD and any unlisted type keep this empty ticker.
		String ticker = "";
		if (message.getType() == EMMessage.Type.TXT) {
			ticker = context.getString(R.string.chat_msg_notification_text, chatUser.nickname, chatUser.receivedTextMessageNumber);
		} else if (message.getType() == EMMessage.Type.IMAGE) {
			ticker = context.getString(R.string.chat_msg_notification_image, chatUser.nickname, chatUser.receivedImageMessageNumber);
		} else if (message.getType() == EMMessage.Type.VOICE) {
			ticker = context.getString(R.string.chat_msg_notification_voice, chatUser.nickname, chatUser.receivedVoiceMessageNumber);
		} else if (message.getType() == EMMessage.Type.CMD){

		}
		return ticker;
	}

	@Override
	protected void onPostInit() {
		
	}
	
	@Override
	protected void onAfterInit() {
		
	}

	@Override
	protected ChatModel createModel() {
		return new DemoModel(context);
	}

	@Override
	public Notifier createNotifier() {
		return new Notifier() {
			@Override
			public synchronized void onNewMsg(final EMMessage message) {
				// 判断是否设置了不提醒只显示数目
				if (EMChatManager.getInstance().isSlientMessage(message)) {
					// Silent messages end here, with no notification, vibration or tone.
					return;
				}

				// 判断app是否在后台
				if (!EasyUtils.isAppRunningForeground(appContext)) {
					sendNotification(message, false);
				} else {
					sendNotification(message, true);
				}
				viberateAndPlayTone(message);
			}
		};
	}

	@Override
	public DemoModel getModel() {
		// This cast holds because createModel builds a DemoModel.
		return (DemoModel) model;
	}

	@Override
	public void logout(final EMCallBack callback) {
		// Wraps the caller's callback so the database is closed before success is forwarded; a
		// null callback is allowed and is simply skipped.
		super.logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				getModel().closeDB();
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onError(int code, String message) {
				if (callback != null) {
					callback.onError(code, message);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null) {
					callback.onProgress(progress, status);
				}
			}

		});
	}

	/**
	 * A cached sender completes immediately. Otherwise the request is posted to the handler, and
	 * the callback fires only after a successful JSON response that has no error_code, so a failed
	 * lookup raises no notification.
	 */
	public void getToUserInfo(EMMessage message, UserInfoCallback callback) {
		final long userId = Long.valueOf(message.getFrom());
		ChatUser chatUser = YYApplication.getInstance().chatUsers.get(userId);
		if(chatUser != null) {
			if(callback != null) {
				callback.onGetToUserInfoComplete();
			}
			return;
		}
		
		final ApiRequest request = UserApi.getNicknameAndProfileImage(userId);
		handler.post(new Runnable() {
			@Override
			public void run() {
			HttpUtils.post(request.url, request.params.getRequestBody(), new Callback() {
				@Override
				public void onFailure(Request failedRequest, IOException e) {

				}
				@Override
				public void onResponse(Response response) throws IOException {
					if (response.isSuccessful()) {
						String responseString = response.body().string();
						HttpLogger.showHttpResponseLog(request, response.code(), responseString);
						// A body counts as JSON only if it starts with "{" and ends with "}"; for
						// any other successful body no callback is made.
						boolean isJson = responseString.startsWith("{") && responseString.endsWith("}");
						if (isJson) {
							String errorCode = null;
							try {
								// A parse failure leaves errorCode null, and null is handled the
								// same as an absent error code.
								errorCode = new JSONObject(responseString).optString("error_code");
							} catch (JSONException e) {
							}
							
							if (!StringUtils.isEmpty(errorCode)) {
								return;
							}
							
							User user = JSON.parseObject(responseString, User.class);
							
							LongSparseArray<ChatUser> chatUsers = YYApplication.getInstance().chatUsers;
							// The cache is checked again because the sender may have been added
							// since the first lookup; an existing entry is updated in place rather
							// than replaced.
							ChatUser chatUser = chatUsers.get(userId);
							if(chatUser == null) {
								chatUsers.put(userId, new ChatUser(user));
							}else {
								chatUser.updateNicknameAndAvatar(user);
							}
							
							if(callback != null) {
								callback.onGetToUserInfoComplete();
							}
							return;
						}
					} else {
						// Unsuccessful responses only close the body, so no callback follows.
						response.body().close();
					}
				}
			});
			}
		});
	}
	
	public interface UserInfoCallback{
		void onGetToUserInfoComplete();	
	}
}
