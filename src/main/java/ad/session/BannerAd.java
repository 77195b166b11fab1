/*
 * Takes the result of a banner's ad request and turns its first item into a shown banner. On items
 * it gives the ad a fresh unique id, preloads the ad HTML into a SafeWebView, files that view in
 * the process-wide AdViewCache under the id, and tells the listener the ad loaded. It then builds
 * a BannerCache entry keyed by the container with a show deadline, links the container to a
 * BannerShowListener, and asks the cache to attach and schedule its update. Errors and non-success
 * statuses both reach the listener as an AdError.
 */
package ad.session;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import ads.core.AdContainerLayout;
import ads.core.AdInfo;
import ads.core.AdViewCache;
import ads.core.ResultListener;
import ads.core.SafeWebView;
import ads.sdk.AdError;
import ads.sdk.BannerAdListener;

/**
 * One banner's request and ad: it loads the ad, preloads its HTML and hands the container to a
 * BannerCache, which shows the ad once the container is visible.
 */
public final class BannerAd implements ResultListener {
    /** How long a loaded banner waits to be seen, in milliseconds. */
    private static final long SHOW_WINDOW_MS = 30 * 60 * 1000;

    public final Context context;
    public final AdContainerLayout container;
    public String placementId;
    public BannerAdListener listener;
    public AdInfo adInfo;
    public BannerCache bannerCache;
    /**
     * Ids of ads already shown, one entry per id since it is a set.
     */
    public final Set<String> shownIds = new HashSet<>();

    public BannerAd(Context context, AdContainerLayout container) {
        this.context = context;
        this.container = container;
    }

    /**
     * With no listener set, the error is dropped.
     */
    public void onError(int code, String message) {
        if (listener != null) {
            listener.onAdError(new AdError(code, message));
        }
    }

    @Override
    public void onStatus(int code, String message) {
        // Every status reported here is treated as an error and passed to the listener.
        onError(code, message);
    }

    @Override
    public void onItems(ArrayList items) {
        // Only the first item is used; an empty list throws IndexOutOfBoundsException before
        // anything is cached.
        adInfo = (AdInfo) items.get(0);
        // A random UUID per load keeps each ad's entry in the webViews map from overwriting
        // another's.
        adInfo.uniqueId = "KEY-" + UUID.randomUUID();
        SafeWebView webView = new SafeWebView(context);
        // With no adSource, the view is given null HTML; the ad is still marked loaded.
        webView.loadHtmlData(adInfo.adSource == null ? null : adInfo.adSource.html);
        adInfo.loaded = true;
        // Double-checked creation: the second null test inside the lock stops two threads from
        // each creating a cache.
        if (AdViewCache.instance == null) {
            synchronized (AdViewCache.class) {
                if (AdViewCache.instance == null) {
                    AdViewCache.instance = new AdViewCache();
                }
            }
        }
        // Writes to webViews happen under the cache's own lock.
        synchronized (AdViewCache.instance.lock) {
            AdViewCache.instance.webViews.put(adInfo.uniqueId, webView);
        }
        if (listener != null) {
            // The listener hears onAdLoaded before the cache entry exists, so the ad is not yet on
            // screen at that point.
            listener.onAdLoaded();
        }

        bannerCache = new BannerCache(context);
        BannerShowListener showListener = new BannerShowListener(this);
        bannerCache.listener = showListener;
        // Maps the container's identity hash to the listener's identity hash, linking the view to
        // the listener that shows it.
        BannerCache.viewOwners.put(System.identityHashCode(container), System.identityHashCode(showListener));
        BannerCache.CacheEntry<AdInfo> entry = new BannerCache.CacheEntry<>();
        // The timestamp is a deadline, not the load time: loaded at t ms, the entry waits until t
        // + 1,800,000 ms.
        entry.timestamp = System.currentTimeMillis() + SHOW_WINDOW_MS;
        entry.value = adInfo;
        bannerCache.entries.put(container, entry);
        bannerCache.attach(context, container);
        bannerCache.scheduleUpdate();
    }
}
