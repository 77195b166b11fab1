/*
 * Opens a url in whichever installed app handles ACTION_VIEW for it, and reports through its
 * boolean whether an activity was started.
 */
package ads.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class ActionLauncher {
    /**
     * Opens the url with whatever app views it; false when it is empty or nothing can.
     */
    public static boolean openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that isn't an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; the flag lets callers pass an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            DebugLog.log("no app opens " + url);
            return false;
        }
    }
}
