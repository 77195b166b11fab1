/*
 * Finds the Activity behind a context by unwrapping ContextWrapper layers until one is an
 * Activity.
 */
package ads.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class ActivityChecker {
    /** The activity the context is or wraps, or null. */
    public static Activity getActivity(Context context) {
        // The loop stops at the first context that isn't a wrapper, so a null context or a plain
        // application context yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
