/*
 * Supplies chat settings and stored login details to the ChatModel base class. The four
 * notification flags live only in an in-memory map keyed by Key. Each flag reads back as true
 * until it is set, so they reset with every new instance. The user id and password go to the app's
 * default SharedPreferences and survive restarts. Those calls need the Context passed to the
 * constructor.
 */
package com.nordavel.yuenr.message;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

import unnamed.ChatModel;

public class DefaultHXSDKModel extends ChatModel {

    public Context context = null;

    /**
     * Holds Boolean values only; a missing key means the setting was never set on this instance.
     */
    protected Map<Key, Object> settingValues = new HashMap<Key, Object>();

    public DefaultHXSDKModel(Context ctx) {
        context = ctx;
    }

    @Override
    public void setSettingMsgNotification(boolean enabled) {
        settingValues.put(Key.VibrateAndPlayToneOn, enabled);
    }

    @Override
    public boolean getSettingMsgNotification() {
        Object val = settingValues.get(Key.VibrateAndPlayToneOn);
        // An unset key falls back to true, so a fresh instance reports notifications on; after
        // setSettingMsgNotification(false) this returns false. The other three getters follow the
        // same pattern.
        return (Boolean) (val == null ? true : val);
    }

    @Override
    public void setSettingMsgSound(boolean enabled) {
        settingValues.put(Key.PlayToneOn, enabled);
    }

    @Override
    public boolean getSettingMsgSound() {
        Object val = settingValues.get(Key.PlayToneOn);
        return (Boolean) (val == null ? true : val);
    }

    @Override
    public void setSettingMsgVibrate(boolean enabled) {
        settingValues.put(Key.VibrateOn, enabled);
    }

    @Override
    public boolean getSettingMsgVibrate() {
        Object val = settingValues.get(Key.VibrateOn);
        return (Boolean) (val == null ? true : val);
    }

    @Override
    public void setSettingMsgSpeaker(boolean enabled) {
        settingValues.put(Key.SpakerOn, enabled);
    }

    @Override
    public boolean getSettingMsgSpeaker() {
        Object val = settingValues.get(Key.SpakerOn);
        return (Boolean) (val == null ? true : val);
    }

    @Override
    public boolean saveHXId(String id) {
        // commit() writes synchronously and returns whether the write succeeded; the id is stored
        // under "username", which getHXId reads back.
        return PreferenceManager.getDefaultSharedPreferences(context).edit().putString("username", id).commit();
    }

    @Override
    public String getHXId() {
        // Returns null if nothing has been saved under this key yet.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("username", null);
    }

    @Override
    public boolean savePassword(String pwd) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pwd", pwd).commit();
    }

    @Override
    public String getPwd() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pwd", null);
    }

    @Override
    public String getAppProcessName() {
        return null;
    }

    enum Key {
        VibrateAndPlayToneOn, VibrateOn, PlayToneOn, SpakerOn, DisabledGroups, DisabledIds
    }

}
