/*
 * Tracks which activities are currently started by listening to lifecycle callbacks once
 * registered on the Application. Each start adds the activity's class name and each stop removes
 * one matching name, so an empty list means no activity is started. Subclasses override callbacks
 * and call super to keep the list right.
 */
package stats;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

public abstract class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * One entry per started, not yet stopped activity; duplicate names are allowed.
     */
    private ArrayList<String> activityNames = new ArrayList<>();

    public void register(Application app) {
        app.registerActivityLifecycleCallbacks(this);
    }

    public void unregister(Application app) {
        app.unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Every start is pushed, so a second instance of the class on top keeps its own entry
        // when the first one stops.
        activityNames.add(activity.getComponentName().getClassName());
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        String top = activity.getComponentName().getClassName();
        // Removes only the first matching name: [A, A] becomes [A] when one A stops. The break
        // ends the loop right after removal, so the for-each never goes on over the changed list.
        for (String name : activityNames) {
            if (name.equals(top)) {
                activityNames.remove(name);
                break;
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * True before any start, and after every started activity has stopped.
     */
    public boolean isStackEmpty() {
        return activityNames.size() == 0;
    }
}
