/*
 * A non-final base with logging defaults, so callers can subclass it and override either outcome.
 */
package ads.core;

/**
 * Hears how opening a clicked link ended; the outcome is logged.
 */
public class LinkOpenCallback {
    public void onOpened(String url) {
        DebugLog.log("opened " + url);
    }

    public void onFailed(String url) {
        DebugLog.log("could not open " + url);
    }
}
