package app.usagetime;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.internal.lib.FBLib;

import java.util.ArrayList;

/**
 * Keeps a stack of short names of started activities. The session timer starts with the first one.
 * When it empties, session time is flushed, the timer stops and the app is reported as backgrounded.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public final ArrayList activityNames = new ArrayList();

    @Override
    public final void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(@NonNull Activity activity) {
        FBLib.trackImmediately("appToActivityDestroyed");
    }

    @Override
    public final void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
        FBLib.trackImmediately("appToForeground");
    }

    @Override
    public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(@NonNull Activity activity) {
        String lastStarted;
        String shortClassName = activity.getComponentName().getShortClassName();
        if (!this.activityNames.isEmpty()) {
            lastStarted = (String) this.activityNames.get(this.activityNames.size() - 1);
        } else {
            lastStarted = "";
        }
        // Every start is recorded, so a second instance of the class on top keeps the stack from
        // emptying when the first one stops.
        this.activityNames.add(shortClassName);
        // lastStarted is empty only when no activity was started before this one.
        if (lastStarted.isEmpty()) {
            SessionTimer.INSTANCE.start();
        }
    }

    @Override
    public final void onActivityStopped(@NonNull Activity activity) {
        // remove(Object) drops only the first matching name. An activity listed twice stays until
        // it stops twice.
        this.activityNames.remove(activity.getComponentName().getShortClassName());
        // Flush elapsed time before reporting background, so the stored total includes the last
        // tick's gap.
        if (this.activityNames.isEmpty()) {
            SessionTimer.INSTANCE.accumulate();
            SessionTimer.INSTANCE.stop();
            FBLib.trackImmediately("appToBackground");
        }
    }
}
