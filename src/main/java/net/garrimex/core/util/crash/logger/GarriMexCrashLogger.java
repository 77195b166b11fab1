/*
 * Writes a warning and its throwable's stack trace to Android Log under the GarriMex tag.
 */
package net.garrimex.core.util.crash.logger;

import android.util.Log;

public class GarriMexCrashLogger {
    public static void warn(String message, Throwable throwable) {
        Log.w("GarriMex", message, throwable);
    }
}
