/*
 * A single process-wide holder; its HashMap is not synchronized, so readers and writers go through
 * the lock object.
 */
package ads.core;

import java.util.HashMap;

/**
 * Web views preloaded with an ad's HTML, by the id the ad is shown under.
 */
public final class AdViewCache {
    public static volatile AdViewCache instance;

    public final Object lock = new Object();
    public final HashMap<String, SafeWebView> webViews = new HashMap<>();
}
