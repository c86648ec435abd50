/*
 * An abstract settings store: subclasses persist the four message-alert switches, the chat id and
 * password, and report the app process name.
 */
package unnamed;

/**
 * Settings of the Easemob helper (AppContext): chat id, password and how new messages are
 * announced.
 */
public abstract class ChatModel {

	public abstract void setSettingMsgNotification(boolean enabled);

	public abstract boolean getSettingMsgNotification();

	public abstract void setSettingMsgSound(boolean enabled);

	public abstract boolean getSettingMsgSound();

	public abstract void setSettingMsgVibrate(boolean enabled);

	public abstract boolean getSettingMsgVibrate();

	public abstract void setSettingMsgSpeaker(boolean enabled);

	public abstract boolean getSettingMsgSpeaker();

	public abstract boolean saveHXId(String id);

	public abstract String getHXId();

	public abstract boolean savePassword(String pwd);

	public abstract String getPwd();

	public abstract String getAppProcessName();

	/**
	 * Returns false unless a subclass overrides it.
	 */
	public boolean isDebugMode() {
		return false;
	}
}
