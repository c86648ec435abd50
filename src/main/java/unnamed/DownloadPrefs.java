/*
 * Wraps one private preferences file of the application context, with typed getters and setters
 * for each key. Phone login writes type 4 with its details. Third-party login writes the open id
 * with its type, and logging out or deleting the open id writes type 5. Several keys are made per
 * user, page, skill or live type by appending that value to a fixed prefix. Every write goes
 * through apply, so it returns before the disk write finishes.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的 SharedPreferences：登录信息、草稿、引导标记等
 */
public class DownloadPrefs {

    /** 登录类型：4为手机号登录，5为未登录（不自动登录），其余为第三方登录 */
    private static final int LOGIN_TYPE_PHONE = 4;
    private static final int LOGIN_TYPE_NONE = 5;

    private static final String KEY_IMPORT_DB = "import_db";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_LOGIN_TOKEN = "login_token";
    private static final String KEY_LOGIN_NAME = "login_name";
    private static final String KEY_COUNTRY_NAME = "country_name";
    private static final String KEY_COUNTRY_CODE = "country_code";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_OPEN_ID = "open_id";
    private static final String KEY_TEMP_TOKEN = "temp_token";
    private static final String KEY_UNREAD_MSG_NUMBER = "unread_msg_number";
    private static final String KEY_LAST_CITY = "last_city";
    private static final String KEY_OFTEN_USE_CITY = "often_use_city";
    /**
     * Used alone for the guide number, and with an underscore and a page name as one flag per
     * page.
     */
    private static final String KEY_GUIDE = "guide";
    private static final String KEY_REFUSE_READ_CONTACT = "refuse_read_contact";
    /**
     * A prefix to which the user id is appended; for example, user 42 uses
     * last_read_contact_time_42.
     */
    private static final String KEY_LAST_READ_CONTACT_TIME = "last_read_contact_time_";
    /**
     * A prefix to which the skill id is appended, giving one stored flush time per skill.
     */
    private static final String KEY_LIVE_RECOMMEND_SKILL = "live_recommend_skill_";
    private static final String KEY_AUDIO_VISUAL_DRAFT = "audio_visual_draft";
    private static final String KEY_CATEGORY_INDEX = "category_index";
    private static final String KEY_LIVE_DRAFT = "live_draft";
    private static final String KEY_ACTIVITY_DRAFT = "activity_draft";
    private static final String KEY_SKILL_DRAFT = "skill_draft";
    /**
     * A prefix followed by the live type, an underscore and the test flag; for example,
     * first_start_live_1_false.
     */
    private static final String KEY_FIRST_START_LIVE = "first_start_live_";
    private static final String KEY_FIRST_PUBLISH_LIVE = "first_publish_live";
    private static final String KEY_APP_DOWNLOAD_ID = "app_download_id";

    /**
     * Opened once per instance from the application context, so holding this object does not keep
     * an activity alive.
     */
    private final SharedPreferences sp;

    public DownloadPrefs(Context context) {
        // The fixed file name and MODE_PRIVATE keep these values inside this app.
        sp = context.getApplicationContext().getSharedPreferences("yuenr", Context.MODE_PRIVATE);
    }

    public boolean isImportDB() {
        // Stays false until saveImportDB runs; nothing in this class resets it.
        return sp.getBoolean(KEY_IMPORT_DB, false);
    }

    public void saveImportDB() {
        sp.edit().putBoolean(KEY_IMPORT_DB, true).apply();
    }

    // ---------- 登录 ----------

    public int getLoginType() {
        // The default of 5 means a fresh install reads as not logged in.
        return sp.getInt(KEY_LOGIN_TYPE, LOGIN_TYPE_NONE);
    }

    public String getLoginToken() {
        return sp.getString(KEY_LOGIN_TOKEN, null);
    }

    public String getUserInfo() {
        return sp.getString(KEY_USER_INFO, null);
    }

    /**
     * 手机号登录成功后保存，下次启动自动登录
     */
    public void saveLoginNameAndPassword(String token, String loginName, String countryName, int countryCode,
                                         String userInfo) {
        // All fields go through one editor, so they are applied together.
        sp.edit().putInt(KEY_LOGIN_TYPE, LOGIN_TYPE_PHONE)
                .putString(KEY_LOGIN_TOKEN, token)
                .putString(KEY_LOGIN_NAME, loginName)
                .putString(KEY_COUNTRY_NAME, countryName)
                .putInt(KEY_COUNTRY_CODE, countryCode)
                .putString(KEY_USER_INFO, userInfo)
                .apply();
    }

    /**
     * 退出登录：清除令牌和用户信息，不再自动登录
     */
    public void deleteLoginNameAndPassword() {
        // Login name and country stay stored; only the type, token and user info are reset.
        sp.edit().putInt(KEY_LOGIN_TYPE, LOGIN_TYPE_NONE)
                .remove(KEY_LOGIN_TOKEN)
                .remove(KEY_USER_INFO)
                .apply();
    }

    public String getOpenId() {
        return sp.getString(KEY_OPEN_ID, null);
    }

    public void saveOpenIdAndType(String openId, int loginType) {
        // The open id and login type are written together in one edit.
        sp.edit().putString(KEY_OPEN_ID, openId).putInt(KEY_LOGIN_TYPE, loginType).apply();
    }

    public void deleteOpenId() {
        // Removes the open id and sets type 5 in a single edit.
        sp.edit().remove(KEY_OPEN_ID).putInt(KEY_LOGIN_TYPE, LOGIN_TYPE_NONE).apply();
    }

    public String getTempToken() {
        // Returns null when no temporary token is stored; deleteTempToken removes the key again.
        return sp.getString(KEY_TEMP_TOKEN, null);
    }

    public void saveTempToken(String token) {
        sp.edit().putString(KEY_TEMP_TOKEN, token).apply();
    }

    public void deleteTempToken() {
        sp.edit().remove(KEY_TEMP_TOKEN).apply();
    }

    // ---------- 消息、城市、引导 ----------

    public int getKeyUnreadMsgNumber() {
        // Returns 0 when the count was never set.
        return sp.getInt(KEY_UNREAD_MSG_NUMBER, 0);
    }

    public void setKeyUnreadMsgNumber(int number) {
        sp.edit().putInt(KEY_UNREAD_MSG_NUMBER, number).apply();
    }

    public String getLastCity() {
        return sp.getString(KEY_LAST_CITY, null);
    }

    public void saveLastCity(String city) {
        sp.edit().putString(KEY_LAST_CITY, city).apply();
    }

    /**
     * 常用城市，以逗号分隔保存；没有时为null
     */
    public String[] getOffenUseCity() {
        String cities = sp.getString(KEY_OFTEN_USE_CITY, null);
        // An empty or missing value gives null rather than a one-element array holding an empty
        // string.
        return StringUtils.isEmpty(cities) ? null : cities.split(",");
    }

    /**
     * 最近选择的城市排在最前，不重复
     */
    public void saveOffenUseCity(String city) {
        // The new city goes first, and the older ones follow in their order with any equal entry
        // skipped. For example, saving B over A,B,C stores B,A,C.
        StringBuilder cities = new StringBuilder(city);
        String[] oldCities = getOffenUseCity();
        if (oldCities != null) {
            for (String oldCity : oldCities) {
                if (!oldCity.equals(city))
                    cities.append(',').append(oldCity);
            }
        }
        sp.edit().putString(KEY_OFTEN_USE_CITY, cities.toString()).apply();
    }

    public int getGuide() {
        // Returns 0 when no guide value has been saved.
        return sp.getInt(KEY_GUIDE, 0);
    }

    public void saveGuide(int guide) {
        sp.edit().putInt(KEY_GUIDE, guide).apply();
    }

    public boolean isRefuseReadContact() {
        return sp.getBoolean(KEY_REFUSE_READ_CONTACT, false);
    }

    public long getLastReadContactTime(long userId) {
        // Returns 0 when this user has never been recorded.
        return sp.getLong(KEY_LAST_READ_CONTACT_TIME + userId, 0);
    }

    public void saveLastReadContactTime(long userId, long time) {
        sp.edit().putLong(KEY_LAST_READ_CONTACT_TIME + userId, time).apply();
    }

    /**
     * 页面引导图是否已看过，按页面类名记录
     */
    public boolean isPageGuide(String pageName) {
        // The key is guide_ plus the page name; for example, a page named Main uses guide_Main.
        return sp.getBoolean(KEY_GUIDE + "_" + pageName, false);
    }

    public void savePageGuide(String pageName) {
        sp.edit().putBoolean(KEY_GUIDE + "_" + pageName, true).apply();
    }

    /**
     * 直播间推荐技能是否已按此刷新时间显示过
     */
    public boolean getLiveRecommendSkill(long skillId, String flushTime) {
        // String.valueOf turns a null flushTime into the text null, so a null stored by
        // addLiveRecommendSkill still matches. A missing key never matches, because the left side
        // is never null.
        return String.valueOf(flushTime).equals(sp.getString(KEY_LIVE_RECOMMEND_SKILL + skillId, null));
    }

    public void addLiveRecommendSkill(long skillId, String flushTime) {
        // Overwrites any earlier flush time, so only the latest one counts as shown.
        sp.edit().putString(KEY_LIVE_RECOMMEND_SKILL + skillId, String.valueOf(flushTime)).apply();
    }

    // ---------- 发布草稿 ----------

    public String getAudioVisualDraft() {
        // Defaults to an empty string, while the live, activity and skill drafts default to null.
        return sp.getString(KEY_AUDIO_VISUAL_DRAFT, "");
    }

    public void setAudioVisualDraft(String draft) {
        sp.edit().putString(KEY_AUDIO_VISUAL_DRAFT, draft).apply();
    }

    public int getCategoryIndex() {
        // Returns 0 when no category index was saved.
        return sp.getInt(KEY_CATEGORY_INDEX, 0);
    }

    public void saveCategoryIndex(int index) {
        sp.edit().putInt(KEY_CATEGORY_INDEX, index).apply();
    }

    public String fetchLiveDraft() {
        // Returns null when no live draft is stored; eraseLiveDraft removes the key, so it reads
        // null again.
        return sp.getString(KEY_LIVE_DRAFT, null);
    }

    public void saveLiveDraft(String draft) {
        sp.edit().putString(KEY_LIVE_DRAFT, draft).apply();
    }

    public void eraseLiveDraft() {
        sp.edit().remove(KEY_LIVE_DRAFT).apply();
    }

    public String fetchActivityDraft() {
        // Returns null when no activity draft is stored; eraseActivityDraft restores that state.
        return sp.getString(KEY_ACTIVITY_DRAFT, null);
    }

    public void saveActivityDraft(String draft) {
        sp.edit().putString(KEY_ACTIVITY_DRAFT, draft).apply();
    }

    public void eraseActivityDraft() {
        sp.edit().remove(KEY_ACTIVITY_DRAFT).apply();
    }

    public String fetchSkillDraft() {
        // Returns null when no skill draft is stored; eraseSkillDraft restores that state.
        return sp.getString(KEY_SKILL_DRAFT, null);
    }

    public void saveSkillDraft(String draft) {
        sp.edit().putString(KEY_SKILL_DRAFT, draft).apply();
    }

    public void eraseSkillDraft() {
        sp.edit().remove(KEY_SKILL_DRAFT).apply();
    }

    // ---------- 直播引导 ----------

    /**
     * @param liveType 1摄像头直播，2录屏直播；测试直播单独记录
     */
    public boolean isFirstTimeStartLive(int liveType, boolean testLive) {
        // Returns true until the setter writes false for the same live type and test flag; each
        // combination is tracked separately.
        return sp.getBoolean(KEY_FIRST_START_LIVE + liveType + "_" + testLive, true);
    }

    public void setFirstTimeStartLive(int liveType, boolean testLive) {
        sp.edit().putBoolean(KEY_FIRST_START_LIVE + liveType + "_" + testLive, false).apply();
    }

    public boolean isFirstTimePublishLive() {
        // Returns true until set otherwise; unlike the live-start flag, this setter takes the
        // value to store.
        return sp.getBoolean(KEY_FIRST_PUBLISH_LIVE, true);
    }

    public void setFirstTimePublishLive(boolean first) {
        sp.edit().putBoolean(KEY_FIRST_PUBLISH_LIVE, first).apply();
    }

    // ---------- 安装包下载 ----------

    public long getAppDownloadId() {
        // Returns -1 when no download id is stored.
        return sp.getLong(KEY_APP_DOWNLOAD_ID, -1);
    }

    public void setAppDownloadId(long downloadId) {
        sp.edit().putLong(KEY_APP_DOWNLOAD_ID, downloadId).apply();
    }
}
