// Stand-in for the RongCloud SDK (IMKit): the kit over RongIMClient's in-process store. The kit's
// own chat screens are not part of it: a private chat opens whatever activity the app declares for
// the rong://<package>/conversation/private URI.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongIM {
	private static final RongIM instance = new RongIM();

	// Nothing to set up: there is no server.
	public static void init(Context context) {
	}

	public static RongIM getInstance() {
		return instance;
	}

	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		RongIMClient.connect(token, callback);
	}

	public void disconnect() {
		RongIMClient.getInstance().disconnect();
	}

	public void logout() {
		RongIMClient.getInstance().disconnect();
	}

	public void startPrivateChat(Context context, String targetId, String title) {
		Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
				.appendPath("conversation")
				.appendPath(Conversation.ConversationType.PRIVATE.getName())
				.appendQueryParameter("targetId", targetId)
				.appendQueryParameter("title", title)
				.build();
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	// User names and portraits are shown by the kit's screens, which this stand-in has not.
	public void setCurrentUserInfo(UserInfo userInfo) {
	}

	public void refreshUserInfoCache(UserInfo userInfo) {
	}

	public void setMessageAttachedUserInfo(boolean attached) {
	}

	public int getUnreadCount(Conversation.ConversationType type, String targetId) {
		return RongIMClient.getInstance().getUnreadCount(type, targetId);
	}

	public void deleteMessages(Conversation.ConversationType type, String targetId,
			RongIMClient.ResultCallback<Boolean> callback) {
		RongIMClient.getInstance().deleteMessages(type, targetId, callback);
	}
}
