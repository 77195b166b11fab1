/*
 * A global enable flag plus a pass-through to DebugLog's message formatting.
 */
package app.logging;

import app.usagetime.DebugLog;

public final class SdkLog {
    public static boolean enabled;

    public static String message(String message) {
        return DebugLog.formatMessage(message);
    }
}
