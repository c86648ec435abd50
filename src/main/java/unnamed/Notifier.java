/*
 * Builds the one chat notification for new messages and plays the alert tone and vibration. init
 * must run first, because the other methods read the stored context and provider. Subclasses
 * decide in onNewMsg when to call sendNotification and viberateAndPlayTone. sendNotification and
 * reset are synchronized around the shared sender set and message count, which keep growing until
 * reset.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.easemob.chat.EMMessage;

import java.util.HashSet;
import java.util.Set;

/**
 * Announces new chat messages: one status-bar notification that counts the messages and senders
 * since the last reset, plus tone and vibration as the ChatModel settings allow.
 */
public abstract class Notifier {

	/**
	 * A single id for all notifications, so each one replaces the last and reset can cancel it; it
	 * is also the PendingIntent request code.
	 */
	private static final int NOTIFICATION_ID = 341;

	protected Context appContext;
	private NotificationInfoProvider provider;
	private final Set<String> fromUsers = new HashSet<String>();
	private int messageNum;

	void init(Context context, NotificationInfoProvider provider) {
		appContext = context;
		this.provider = provider;
	}

	public abstract void onNewMsg(EMMessage message);

	/** Clears the counts and the notification, e.g. when the user comes back to the app. */
	public synchronized void reset() {
		fromUsers.clear();
		messageNum = 0;
		getNotificationManager().cancel(NOTIFICATION_ID);
	}

	/**
	 * Each sender counts once: messages from A, A and B give getLatestText 2 senders and 3
	 * messages.
	 */
	protected synchronized void sendNotification(EMMessage message, boolean isForeground) {
		fromUsers.add(message.getFrom());
		messageNum++;
		String title = provider.getTitle(message);
		// A null title from the provider falls back to the app's label.
		if (title == null) {
			title = appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()).toString();
		}
		Notification.Builder builder = new Notification.Builder(appContext)
				.setSmallIcon(provider.getSmallIcon(message))
				.setContentTitle(title)
				.setContentText(provider.getLatestText(message, fromUsers.size(), messageNum))
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);
		// Only a message that comes while the app is in the background runs through the status bar.
		if (!isForeground) {
			builder.setTicker(provider.getDisplayedText(message));
		}
		Intent intent = provider.getLaunchIntent(message);
		if (intent != null) {
			// FLAG_UPDATE_CURRENT reuses the PendingIntent for this request code and updates its
			// extras from the newest intent.
			builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFICATION_ID, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		getNotificationManager().notify(NOTIFICATION_ID, builder.build());
	}

	public void viberateAndPlayTone(EMMessage message) {
		ChatModel model = AppContext.getInstance().getModel();
		// The main notification switch gates both alerts, and each alert then has its own switch.
		if (!model.getSettingMsgNotification()) {
			return;
		}
		// The pattern waits 0 ms, vibrates 180 ms, pauses 80 ms and vibrates 120 ms; -1 plays it
		// once.
		if (model.getSettingMsgVibrate()) {
			((Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[] { 0, 180, 80, 120 }, -1);
		}
		if (model.getSettingMsgSound()) {
			Ringtone tone = RingtoneManager.getRingtone(appContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			// getRingtone may return null, and then no tone plays.
			if (tone != null) {
				tone.play();
			}
		}
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public interface NotificationInfoProvider {
		String getDisplayedText(EMMessage message);

		String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

		String getTitle(EMMessage message);

		int getSmallIcon(EMMessage message);

		Intent getLaunchIntent(EMMessage message);
	}
}
