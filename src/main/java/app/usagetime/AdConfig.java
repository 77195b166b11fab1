/*
 * Stores one ad config string and its expiry in preferences through PrefsUtil, using the host's
 * context. Only resetIfExpired clears the config, and it compares the expiry against the current
 * total usage time.
 */
package app.usagetime;

import android.content.Context;

import app.host.AppHost;

/**
 * An ad config kept until the app's usage time reaches its expiry (usage milliseconds).
 */
public final class AdConfig {
    public static final AdConfig INSTANCE = new AdConfig();

    public final void save(String config, long expireAt) {
        Context context = AppHost.INSTANCE.getContext();
        PrefsUtil.savePref(context, "ad_config", config);
        // The expiry key is the config key plus "_expire", and the value is boxed as a Long to
        // match the Long cast in resetIfExpired.
        PrefsUtil.savePref(context, "ad_config" + "_expire", Long.valueOf(expireAt));
    }

    public final String getConfig() {
        return (String) PrefsUtil.getPref(AppHost.INSTANCE.getContext(), "ad_config", "");
    }

    public final void resetIfExpired(long totalTime) {
        Context context = AppHost.INSTANCE.getContext();
        Long expireAt = (Long) PrefsUtil.getPref(context, "ad_config" + "_expire", 0L);
        // An expiry of 0 means none; with expireAt 5000, a totalTime of 4999 keeps the config and
        // 5000 clears it.
        if (expireAt != null && expireAt.longValue() > 0 && totalTime >= expireAt.longValue()) {
            // Both keys are reset, so the 0 expiry stops further checks until the next save.
            PrefsUtil.savePref(context, "ad_config", "");
            PrefsUtil.savePref(context, "ad_config" + "_expire", Long.valueOf(0));
        }
    }
}
