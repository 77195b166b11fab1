package stats;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

public abstract class ActivityTracker implements Application.ActivityLifecycleCallbacks {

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
        String top = getTopActivity();
        String activityName = activity.getComponentName().getClassName();
        // An activity that is already on top is not pushed again, so restarting the same screen
        // adds no duplicate.
        if (!activityName.equals(top)) {
            activityNames.add(activityName);
        }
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
        // Entries are class names, so this removes the oldest entry for that class. The break is
        // needed because removing during a for-each loop and then continuing would throw
        // ConcurrentModificationException.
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

    public boolean isStackEmpty() {
        return activityNames.size() == 0;
    }

    private String getTopActivity() {
        String result = "";
        // Returns "" when the stack is empty. No class name equals "", so the first start is
        // always pushed.
        if (activityNames.size() > 0) {
            result = activityNames.get(activityNames.size() - 1);
        }
        return result;
    }
}
