/*
 * Stand-in for the Kwai ad SDK (not served here): a plain replacement that lets the adapters run.
 * Loads answer at once through the listener; an ad's price is the one KwaiAdSDK.prices holds for
 * its placement, and a placement without one fails to load.
 */
package com.kwai.network.sdk;

import com.kwai.network.sdk.api.KwaiAdLoaderManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KwaiAdSDK {
    /** The price (bid) each placement's ad carries; set by the host that plays the exchange. */
    public static final Map<String, String> prices = new ConcurrentHashMap<>();

    private static final KwaiAdLoaderManager manager = new KwaiAdLoaderManager();

    public static KwaiAdLoaderManager getKwaiAdLoaderManager() {
        return manager;
    }
}
