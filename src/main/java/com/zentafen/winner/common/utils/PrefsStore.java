/*
 * Process-wide store over the app's default SharedPreferences for the login token, status text,
 * lotto picks and rules, UI flags, a Facebook profile and per-type game lists. The single instance
 * is built lazily on the first getInstance call, so AppGlobals must already hold the application
 * by then. Beans are written as Gson JSON and parsed back on read; getStatusBean, getLottoNumbers,
 * getLottoRuleData and getOffenPlayGames turn parse failures into null. Writes use apply(), which
 * updates memory at once and commits to disk in the background.
 */
package com.zentafen.winner.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.zentafen.winner.common.AppGlobals;
import com.zentafen.winner.common.bean.LottoRuleBean;
import com.zentafen.winner.common.bean.OffenPlayGamesBean;
import com.zentafen.winner.common.bean.PickNumberBean;
import com.zentafen.winner.common.bean.StatusBean;
import com.zentafen.winner.common.bean.TokenBean;

public class PrefsStore {

    /**
     * Class initialization of the holder runs once, on first access, which gives thread-safe lazy
     * creation without locking.
     */
    private static class Holder {
        private static PrefsStore instance = new PrefsStore(AppGlobals.getApplication());
    }

    public static PrefsStore getInstance() {
        return Holder.instance;
    }

    private Context appContext;
    private SharedPreferences prefs;

    private PrefsStore(Context context) {
        this(context, PreferenceManager.getDefaultSharedPreferences(context));
    }

    private PrefsStore(Context context, SharedPreferences prefs) {
        // Holds the application context rather than the given one, so an Activity passed in is not
        // retained.
        appContext = context.getApplicationContext();
        this.prefs = prefs;
    }

    /**
     * There is no try here, so malformed JSON throws from Gson to the caller; a missing token
     * reads as "", which Gson parses to null.
     */
    public TokenBean getToken()
    {
        return (new Gson()).fromJson(getString("token", ""), TokenBean.class);
    }

    public String getStatus()
    {
        return getString("status", "");
    }

    public void setStatus(String status)
    {
        setString("status", status);
    }

    /**
     * Any Throwable while parsing gives null, the same result as an absent or empty status.
     */
    public StatusBean getStatusBean()
    {
        StatusBean status;
        try {
            status = (new Gson()).fromJson(getStatus(), StatusBean.class);
        } catch (Throwable e) {
            status = null;
        }

        return status;
    }

    /**
     * Stores the raw JSON text that getToken parses.
     */
    public void setToken(String token)
    {
        setString("token", token);
    }

    public void setServerTime(long v) {
        setLong("server_time", v);
    }

    public long getServerTime() {
        return getLong("server_time", 0L);
    }

    public void setLottoNumbers(PickNumberBean number)
    {
        setString("lotto_numbers", new Gson().toJson(number));
    }

    public PickNumberBean getLottoNumbers() {
        PickNumberBean numberBean;
        try {
            numberBean = new Gson().fromJson(getString("lotto_numbers", ""), PickNumberBean.class);
        } catch (Throwable e) {
            // Logs the parse error before falling back to null.
            Logger.error("getLottoNumber error " + e.getMessage());
            numberBean = null;
        }
        return numberBean;
    }

    /**
     * The key is spelled "lotton_end_time", and any reader must use exactly that key.
     */
    public void setLottoEndTime(long endTime) {
        setLong("lotton_end_time", endTime);
    }

    public void setLottoRule(Boolean v)
    {
        setBoolean("lotto_rule", v);
    }

    /**
     * Defaults to true when the key has never been written.
     */
    public Boolean getLottoRule() {
        return getBoolean("lotto_rule", true);
    }

    public void setScratcherRuleData(Boolean v)
    {
        setBoolean("scratcher_rule_data", v);
    }

    public void setLottoRuleData(LottoRuleBean v)
    {
        String json = new Gson().toJson(v);
        setString("lotto_rule_data", json);
    }

    /**
     * Uses one key per index; for example, index 3 maps to "lotto_pickcount_3", which reads as 0
     * while unset.
     */
    public void setLottoPickCount(int index, int value)
    {
        setInt("lotto_pickcount_" + index, value);
    }

    public int getLottoPickCount(int index) {
        return getInt("lotto_pickcount_" + index, 0);
    }

    public LottoRuleBean getLottoRuleData()
    {
        LottoRuleBean ruleBean;
        try {
            ruleBean = new Gson().fromJson(getString("lotto_rule_data", ""), LottoRuleBean.class);
        } catch (Throwable e) {
            ruleBean = null;
        }
        return ruleBean;
    }

    public void setStartSplash(Boolean v) {
        setBoolean("start_splash", v);
    }

    public void setStartLotto(Boolean v)
    {
        setBoolean("start_lotto", v);
    }

    public void setStartRegister (long timestamp) {
        setLong("start_register", timestamp);
    }

    public long getStartRegister() {
        return getLong("start_register", 0L);
    }

    public void setShowGoogle(Boolean v) {
        setBoolean("show_google", v);
    }

    public void saveFacebookUser(
            long id,
            String name,
            String email,
            String avatar
    )
    {
        // All four fields go through one editor and one apply, so readers see either the old
        // profile or the new one, never a mix.
        prefs.edit()
                .putLong("facebookId", id)
                .putString("facebookName", name)
                .putString("facebookEmail", email)
                .putString("facebookAvatar", avatar)
                .apply();
    }

    public long getFacebookId() {
        // Returns 0 when no Facebook user has been saved.
        return getLong("facebookId", 0);
    }

    public String getFacebookName() {
        return getString("facebookName", "");
    }

    public String getFacebookAvatar() {
        return getString("facebookAvatar", "");
    }

    /**
     * The type string itself is the key, so it shares one namespace with the fixed keys in this
     * class.
     */
    public void setOffenPlayGames(String type, OffenPlayGamesBean bean)
    {
        setString(type, (new Gson()).toJson(bean));
    }

    public OffenPlayGamesBean getOffenPlayGames(String type)
    {
        OffenPlayGamesBean bean;
        try {
            String data = getString(type, "");
            bean = new Gson().fromJson(data, OffenPlayGamesBean.class);
        } catch (Throwable e) {
            bean = null;
        }

        return bean;
    }


    /**
     * Despite its name, defValue is the value written, not a fallback.
     */
    public void setBoolean(String key, boolean defValue) {
        prefs.edit().putBoolean(key, defValue).apply();
    }

    public void setInt(String key, int defValue) {
        prefs.edit().putInt(key, defValue).apply();
    }

    public void setLong(String key, long defValue) {
        prefs.edit().putLong(key, defValue).apply();
    }

    public void setString(String key, String defValue) {
        prefs.edit().putString(key, defValue).apply();
    }

    /**
     * SharedPreferences throws ClassCastException if the key holds a value of another type.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * Reads as false until set, and is autoboxed to Boolean.
     */
    public Boolean getPushOpen()
    {
        return getBoolean("push_open", false);
    }

    public void setPushOpen(Boolean open)
    {
        setBoolean("push_open", open);
    }


    /**
     * A missing key counts as 0, so the first call stores 1; the read and the write are separate
     * steps.
     */
    public void incrementInt(String key) {
        int value = prefs.getInt(key, 0);
        prefs.edit().putInt(key, value+1).apply();
    }

    /**
     * After removal, each getter returns its own default for this key.
     */
    public void remove(String key) {
        prefs.edit()
                .remove(key)
                .apply();
    }

}
