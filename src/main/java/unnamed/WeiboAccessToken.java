/*
 * Holds a Weibo authorization: the uid, the access token, the refresh token and an absolute expiry
 * in milliseconds. parseAccessToken builds one from the authorization Bundle, and isSessionValid
 * tells whether the token can be used now.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * 微博授权得到的token
 */
public class WeiboAccessToken {

    /**
     * Strings start empty and the expiry starts at 0, so a token that was never filled in is
     * invalid.
     */
    private String uid = "";
    private String token = "";
    private String refreshToken = "";
    /** 过期时刻，毫秒 */
    private long expiresTime;

    /**
     * 从授权结果中读取，expires_in为有效秒数
     */
    public static WeiboAccessToken parseAccessToken(Bundle values) {
        WeiboAccessToken accessToken = new WeiboAccessToken();
        if (values != null) {
            // Missing or null entries become empty strings.
            accessToken.setUid(values.getString("uid", ""));
            accessToken.setToken(values.getString("access_token", ""));
            accessToken.setRefreshToken(values.getString("refresh_token", ""));
            String expiresIn = values.getString("expires_in");
            if (!TextUtils.isEmpty(expiresIn)) {
                // Seconds become an absolute time: "3600" gives now plus 3,600,000 ms; text that
                // is not a whole number throws NumberFormatException.
                accessToken.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
            }
        }
        return accessToken;
    }

    public boolean isSessionValid() {
        // Needs a non-empty token and a current time before the expiry; without expires_in the
        // expiry stays 0 and this returns false.
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
