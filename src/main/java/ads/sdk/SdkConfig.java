/*
 * Abstract SDK settings facade. getInstance returns whatever AdManager.getInstance() returns, the
 * same call BannerView uses to read readiness, app id, channel and test mode.
 */
package ads.sdk;

import android.content.Context;

import ads.core.AdManager;

public abstract class SdkConfig {

    /** DebugLog writes only while this is set (setDebugMode). */
    public boolean logEnabled;

    public static SdkConfig getInstance() {
        return AdManager.getInstance();
    }

    public abstract String getVersion();

    public abstract void init(Context context, String appId);

    public abstract void setDebugMode(boolean debugMode);

    public abstract void setAppId(String appId);

    public abstract void setMuted(boolean muted);
}
