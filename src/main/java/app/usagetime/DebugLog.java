/*
 * Builds log lines tagged with the thread id and the calling class and method, found by walking a
 * fresh stack trace. They are written to the Android error log under the tag OSDK, but only while
 * the static enabled flag is set.
 */
package app.usagetime;

import android.text.TextUtils;
import android.util.Log;

public final class DebugLog {
    /**
     * Off by default, so logError does nothing until some code sets this to true.
     */
    public static boolean enabled;

    /**
     * The result looks like [threadId][][Class.method]:message, and a null message is printed as
     * nothing.
     */
    public static String formatMessage(String message) {
        String location;
        StackTraceElement[] stackTrace = new Throwable().fillInStackTrace().getStackTrace();
        // Skips this class's own frames, so the first other frame is the caller. If there is none,
        // the location is "<unknown>".
        int index = 0;
        while (true) {
            if (index >= stackTrace.length) {
                location = "<unknown>";
                break;
            }
            if (!stackTrace[index].getClassName().equals(DebugLog.class.getName())) {
                String className = stackTrace[index].getClassName();
                String simpleName = className.substring(className.lastIndexOf(46) + 1);
                String innerName = simpleName.substring(simpleName.lastIndexOf(36) + 1);
                if (!TextUtils.isEmpty(null)) {
                    throw null;
                }
                location = String.format("%s.%s", innerName, stackTrace[index].getMethodName());
                break;
            }
            index++;
        }
        return String.format("[%d][%s][%s]:%s", Long.valueOf(Thread.currentThread().getId()), "", location,
                message == null ? "" : message);
    }

    /**
     * Passes a null message, so the log line is just the location prefix, followed by the
     * throwable's stack trace.
     */
    public static void logError(Throwable throwable) {
        if (enabled) {
            Log.e("OSDK", formatMessage(null), throwable);
        }
    }
}
