/*
 * Keeps the Weibo access token in one SharedPreferences file, "share_sina_weibo". Writing, reading
 * and clearing all use the same four keys. ShareHelper reads the token before each Weibo request
 * and writes it after a valid authorization.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class WeiboTokenStore {

	public static void writeAccessToken(Context context, WeiboAccessToken token) {
		// A null context or token makes the call do nothing.
		if (null == context || null == token) {
			return;
		}

		SharedPreferences pref = context.getSharedPreferences("share_sina_weibo", Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("uid", token.getUid());
		editor.putString("access_token", token.getToken());
		editor.putString("refresh_token", token.getRefreshToken());
		editor.putLong("expires_in", token.getExpiresTime());
		// commit writes synchronously, so the token is stored before this method returns.
		editor.commit();
	}

	public static WeiboAccessToken readAccessToken(Context context) {
		if (null == context) {
			// Returns null only for a null context. Otherwise it always returns a token, with any
			// missing field set to its default and expiry 0.
			return null;
		}

		WeiboAccessToken token = new WeiboAccessToken();
		SharedPreferences pref = context.getSharedPreferences("share_sina_weibo", Context.MODE_APPEND);
		token.setUid(pref.getString("uid", ""));
		token.setToken(pref.getString("access_token", ""));
		token.setRefreshToken(pref.getString("refresh_token", ""));
		token.setExpiresTime(pref.getLong("expires_in", 0));
		return token;
	}

	public static void clear(Context context) {
		if (null == context) {
			return;
		}

		SharedPreferences pref = context.getSharedPreferences("share_sina_weibo", Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// Removes every key in the file, not just the four written above.
		editor.clear();
		editor.commit();
	}
}
