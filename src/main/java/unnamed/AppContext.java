package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * Base of the Easemob helper (ChatNotificationActivity), made once per process by YYApplication:
 * it holds the settings model and the notifier and keeps the chat id of the logged-in user.
 */
public abstract class AppContext {

	private static AppContext instance;

	protected Context context;
	protected Handler handler;
	protected ChatModel model;
	private Notifier notifier;

	protected AppContext() {
		instance = this;
	}

	public static AppContext getInstance() {
		return instance;
	}

	public void onInit(Context context) {
		this.context = context;
		handler = new Handler(Looper.getMainLooper());
		onCreateApp();
		model = createModel();
		notifier = createNotifier();
		notifier.init(context, createNotificationProvider());
		// A chat login saved by an earlier run is taken up again.
		if (isLogined()) {
			EMChatManager.getInstance().login(getHXId(), model.getPwd(), null);
		}
		onInitApp();
		onPostInit();
		onAfterInit();
	}

	protected void onCreateApp() {
	}

	protected void onInitApp() {
	}

	protected abstract void onPostInit();

	protected abstract void onAfterInit();

	protected abstract ChatModel createModel();

	protected abstract Notifier createNotifier();

	protected abstract Notifier.NotificationInfoProvider createNotificationProvider();

	public ChatModel getModel() {
		return model;
	}

	public Notifier getNotifier() {
		return notifier;
	}

	public String getHXId() {
		return model.getHXId();
	}

	public void setHXId(String hxId) {
		model.saveHXId(hxId);
	}

	public boolean isLogined() {
		return getHXId() != null;
	}

	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout();
		setHXId(null);
		callback.onSuccess();
	}
}
