/*
 * Singleton SdkConfig that holds the SDK's settings. init stores the application context and app
 * id, starts ThreadManager, registers an ActivityTracker once per Application, fetches the
 * advertising id on a ThreadManager thread into InfoProvider, connects the install referrer
 * tracker, and only then sets ready. The setters simply store values, and setDebugMode drives both
 * logEnabled and testMode.
 */
package ads.core;

import android.app.Application;
import android.content.Context;

import ads.sdk.SdkConfig;

/**
 * The SDK's one configuration: the app id, debug and mute switches, and what init starts.
 */
public final class AdManager extends SdkConfig {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Volatile so a thread other than the one that ran init sees ready once it is set.
     */
    public volatile boolean ready;
    public String appId;
    public String channel;
    public boolean testMode;
    public boolean muted;
    public Context context;
    private Application trackedApp;

    @Override
    public String getVersion() {
        return "3.7.6.1";
    }

    /**
     * Starts the thread manager, the activity tracker, the ad id fetch (off the main thread) and
     * the install referrer, then marks the SDK ready.
     */
    @Override
    public void init(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        ThreadManager.init();
        // Guard against a second registration: calling init again with the same Application adds
        // no extra ActivityTracker.
        if (this.context instanceof Application && trackedApp != this.context) {
            trackedApp = (Application) this.context;
            trackedApp.registerActivityLifecycleCallbacks(new ActivityTracker());
        }
        final Context appContext = this.context;
        // The id fetch runs on a ThreadManager thread, so ready is set before the id arrives and
        // does not mean InfoProvider holds it yet.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                AdIdFetcher.fetchAdvertisingId(appContext, new AdIdFetcher.IdCallback() {
                    @Override
                    public void onIdFetched(String id) {
                        InfoProvider.instance.setInfo(id);
                    }
                });
            }
        });
        // Created on the first init and reused later, with connect called again on each init.
        if (InstallReferrerTracker.instance == null) {
            InstallReferrerTracker.instance = new InstallReferrerTracker();
        }
        InstallReferrerTracker.instance.connect(this.context);
        ready = true;
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        // logEnabled lives in SdkConfig; one switch turns on both logging and test mode.
        logEnabled = debugMode;
        testMode = debugMode;
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
