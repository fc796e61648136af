/*
 * Reads and writes a few typed values in the default SharedPreferences: gems, the remove-ads flag,
 * the rate state and two configuration values. Setters use apply(), which changes the in-memory
 * values at once and writes them to disk in the background. When a key is absent, each getter
 * returns a fixed default: 0 gems, false, rate state 0, 100, and the string "false".
 */
package com.prinonix.voicechanger.configs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class VoiceSettings {
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getGems(Context context) {
        return prefs(context).getInt("gems", 0);
    }

    public static void putGems(Context context, int gems) {
        prefs(context).edit().putInt("gems", gems).apply();
    }

    public static boolean isRemoveAds(Context context) {
        return prefs(context).getBoolean("remove_ads", false);
    }

    public static void putRemoveAds(Context context, boolean removeAds) {
        prefs(context).edit().putBoolean("remove_ads", removeAds).apply();
    }

    // the rate state: the lobby asks for a rating while it is 0..3
    public static int getRateApp(Context context) {
        return prefs(context).getInt("rate_app", 0);
    }

    /**
     * Any int is stored as given, with no range check; StarActivity writes RATED (4) or the old
     * state plus one.
     */
    public static void putRateApp(Context context, int state) {
        prefs(context).edit().putInt("rate_app", state).apply();
    }

    // remote configuration values, kept in preferences where the configuration fetch puts them
    public static int getConfigGgFb(Context context) {
        return prefs(context).getInt("config_gg_fb", 100);
    }

    public static String getConfigMoregame(Context context) {
        return prefs(context).getString("config_moregame", "false");
    }
}
