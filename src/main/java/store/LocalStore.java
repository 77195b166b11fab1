/*
 * Static entry point. initialize must run first, from the Application, because saveToken,
 * getToken, getContext and EventStore's database all depend on the stored context. initialize
 * registers the foreground and activity trackers and touches StatsManager, and onTerminate
 * unregisters both trackers and stops the session and stats timers.
 */
package store;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.host.AppHost;
import app.usagetime.ActivityTracker;
import app.usagetime.SessionTimer;
import stats.ForegroundTracker;
import stats.StatsManager;

/**
 * Holds the application context and the token, and starts and stops the library's trackers.
 */
public class LocalStore {

    private static final String PREFS_NAME = "fb_lib";
    private static final String KEY_TOKEN = "token";

    private static Context context;

    private static ActivityTracker activityTracker;

    public static void initialize(Application application) {
        context = application;
        AppHost.context = application;
        ForegroundTracker.getInstance().register(application);
        activityTracker = new ActivityTracker();
        application.registerActivityLifecycleCallbacks(activityTracker);
        // Only calls StatsManager.getInstance(); the returned instance is not kept.
        StatsManager.getInstance();
    }

    public static void onTerminate(Application application) {
        ForegroundTracker.getInstance().unregister(application);
        if (activityTracker != null) {
            // Clearing the field lets a later initialize register a fresh tracker, and a second
            // onTerminate skips this step.
            application.unregisterActivityLifecycleCallbacks(activityTracker);
            activityTracker = null;
        }
        SessionTimer.INSTANCE.stop();
        StatsManager.getInstance().stopTimer();
    }

    public static void saveToken(String token) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_TOKEN, token).apply();
    }

    public static String getToken() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_TOKEN, "");
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isDebug() {
        // Returns false before initialize; after that it reads the debuggable flag from the app's
        // ApplicationInfo.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
