/*
 * Keeps one shared tracker that notes the time the app comes to the foreground. That is the moment
 * an activity starts while no other is started.
 */
package stats;

import android.app.Activity;
import android.os.Bundle;

public class ForegroundTracker extends ActivityTracker {

    /**
     * Volatile with the double null check in getInstance, so at most one instance is made across
     * threads.
     */
    private static volatile ForegroundTracker instance;

    public static ForegroundTracker getInstance() {
        if (instance == null) {
            synchronized (ForegroundTracker.class) {
                if (instance == null) {
                    instance = new ForegroundTracker();
                }
            }
        }
        return instance;
    }

    private boolean activityCreated;

    private long lastForegroundTime;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);
        if (!activityCreated) {
            activityCreated = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Checked before super adds the name, so an empty list here means this start brings the
        // app out of the background.
        if (isStackEmpty()) {
            lastForegroundTime = System.currentTimeMillis();
        }

        super.onActivityStarted(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Super runs first so the list already reflects this stop.
        super.onActivityStopped(activity);

        System.currentTimeMillis();

        isStackEmpty();
    }
}
