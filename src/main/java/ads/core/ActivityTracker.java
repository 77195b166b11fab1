/*
 * Keeps a list of started activity class names through the application lifecycle callbacks, and
 * reports an "appToBack" event when a stop leaves the list empty. Only start and stop change the
 * list; the other callbacks do nothing.
 */
package ads.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import events.EventReporter;
import w.i.ad.activity.SPDInterstitialActivity;
import w.i.ad.activity.SPDVideoActivity;

public final class ActivityTracker implements  Application.ActivityLifecycleCallbacks{

    // 已启动的Activity类名，最后一个为最近启动的
    public final ArrayList activityNames = new ArrayList();


    @Override
    public final void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public final void onActivityDestroyed(@NonNull Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public final void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public final void onActivityStarted(@NonNull Activity activity) {
        // Every start is added, so a new instance started by its own class keeps an entry when
        // the old instance stops.
        this.activityNames.add(activity.getComponentName().getClassName());
    }

    @Override
    public final void onActivityStopped(@NonNull Activity activity) {
        // remove(Object) drops only the first matching name. If two instances of one class were
        // started, one entry stays and the app is not treated as backgrounded.
        this.activityNames.remove(activity.getComponentName().getClassName());
        // An empty list means no started activity remains. A stop with no matching entry, where
        // the list was already empty, also reaches this branch.
        if (this.activityNames.size() == 0) {
            // 应用进入后台，广告Activity除外
            if (!activity.getComponentName().getClassName().contains(SPDVideoActivity.class.getCanonicalName())
                    && !activity.getComponentName().getClassName()
                    .contains(SPDInterstitialActivity.class.getCanonicalName())) {
                // The stopped activity itself is passed as the Context for the event.
                EventReporter.sendEvent(activity, "appToBack");
            }
        }
    }


}
