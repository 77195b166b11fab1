/*
 * Singleton that reads and writes the garrimex_sp preferences through GarriMexContext's context.
 * Every call looks the file up again, so GarriMexContext.setContext must run before any use, or
 * the lookup fails on a null context.
 */
package net.garrimex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import net.garrimex.config.GarriMexContext;

/**
 * The sign-in helper's preferences, in the host app's context.
 */
public class SpUtil {
    private static final SpUtil instance = new SpUtil();

    public static SpUtil getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return GarriMexContext.getInstance().getContext().getSharedPreferences("garrimex_sp", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing string key reads as an empty string rather than null.
        return prefs().getString(key, "");
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /** Removes the user's token and its expiry, under both auth modes' prefixes. */
    public void removeForUser(String userId) {
        SharedPreferences.Editor editor = prefs().edit();
        for (String prefix : new String[]{"auth", "garrimex"}) {
            for (String key : new String[]{"sp_token", "sp_expire_at"}) {
                // Keys follow prefix_key_userId, so user "42" loses auth_sp_token_42,
                // auth_sp_expire_at_42, garrimex_sp_token_42 and garrimex_sp_expire_at_42 in one
                // apply.
                editor.remove(String.format("%s_%s_%s", prefix, key, userId));
            }
        }
        editor.apply();
    }
}
