/*
 * Static wrappers around the Umeng MobclickAgent and AnalyticsConfig APIs: session callbacks, page
 * timing, and named events. init turns off automatic activity duration tracking, so page time is
 * only recorded through the onPageStart/onPageEnd pairs, which must use matching names. Counting
 * events send an event id with optional attributes. Computing events also send a numeric value,
 * which defaults to 0. Each click helper at the bottom builds a one-entry attribute map and
 * reports it as a computing event with value 0.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsHelper {

    public static void init(Context context) {
        // Debug mode is off, so the SDK's verbose logging is not enabled.
        MobclickAgent.setDebugMode(false);
        // With activity tracking disabled, screens appear in page statistics only when the code
        // calls onPageStart/onPageEnd itself.
        MobclickAgent.openActivityDurationTrack(false);
        AnalyticsConfig.setAppkey(context, "YOUR_UMENG_APPKEY");
    }

    public static void setChannel(String channel) {
        AnalyticsConfig.setChannel(channel);
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onPageStart(String name) {
        MobclickAgent.onPageStart(name);
    }

    public static void onPageEnd(String name) {
        MobclickAgent.onPageEnd(name);
    }

    public static void onPageStart(Activity activity) {
        // The fully qualified class name serves as the page name, so the start call and end call
        // for the same class always report the same page.
        onPageStart(activity.getClass().getName());
    }

    public static void onPageEnd(Activity activity) {
        onPageEnd(activity.getClass().getName());
    }

    public static void onPageStart(Fragment fragment) {
        // Fragments are reported the same way, so a fragment and its host activity show up as
        // separate pages.
        onPageStart(fragment.getClass().getName());
    }

    public static void onPageEnd(Fragment fragment) {
        onPageEnd(fragment.getClass().getName());
    }

    /**
     * 计数式统计
     */
    public static void countingEvent(Context context, String eventId) {
        // Records only that the event happened, with no attributes.
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * 归属式统计，事件ID
     *
     * @param context
     * @param eventId
     * @param attributes 事件的属性链表（HashMap<属性名, 属性值>）
     */
    public static void countingEvent(Context context, String eventId,
                                     HashMap<String, String> attributes) {
        // Each attribute entry is sent as a name/value string pair alongside the event id.
        MobclickAgent.onEvent(context, eventId, attributes);
    }

    /**
     * 计算类事件统计
     *
     * @param context
     * @param eventId
     * @param attributes
     */
    public static void computingEvent(Context context, String eventId, Map<String, String> attributes) {
        // Delegates with a value of 0, so only the event and its attributes carry information.
        MobclickAgent.onEventValue(context, eventId, attributes, 0);
    }

    /**
     * 计算类事件统计
     *
     * @param context
     * @param eventId
     * @param attributes
     * @param value      当前事件的数值
     */
    public static void computingEvent(Context context, String eventId, Map<String, String> attributes, int value) {
        MobclickAgent.onEventValue(context, eventId, attributes, value);
    }

    /**
     * 直播列表页面中推荐直播的主播
     *
     * @param context
     * @param position 第几个主播
     */
    public static void clickLiveListTop3(Context context, int position) {
        Map<String, String> data = new HashMap<>();
        // The int position is stored as text, e.g. 2 becomes "2", because attribute values are
        // strings.
        data.put("position", String.valueOf(position));
        computingEvent(context, "click_live_list_top3", data);
    }

    public static void shareLiveListTop3(Context context, int position) {
        Map<String, String> data = new HashMap<>();
        data.put("position", String.valueOf(position));
        computingEvent(context, "share_live_list_top3", data);
    }

    /**
     * 技能列表页面中推荐有主播的技能
     *
     * @param context
     * @param position 第几个技能
     */
    public static void clickSkillListTop3(Context context, int position) {
        Map<String, String> data = new HashMap<>();
        data.put("position", String.valueOf(position));
        computingEvent(context, "click_skill_list_top3", data);
    }

    /**
     * 首页轮播banner
     *
     * @param context
     * @param position
     */
    public static void clickBanner(Context context, int position) {
        Map<String, String> data = new HashMap<>();
        data.put("position", String.valueOf(position));
        computingEvent(context, "click_banner", data);
    }

    /**
     * 技能搜索热词
     *
     * @param context
     * @param word
     */
    public static void clickSearchHotWord(Context context, String word) {
        Map<String, String> data = new HashMap<>();
        // The hot word is stored as given; the map accepts a null word without complaint.
        data.put("hotword", word);
        computingEvent(context, "click_search_hot_word", data);
    }

    public static void clickSkillCategory(Context context, String name) {
        Map<String, String> data = new HashMap<>();
        data.put("category", name);
        computingEvent(context, "click_skill_category", data);
    }
}
