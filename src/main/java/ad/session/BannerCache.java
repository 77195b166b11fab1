/*
 * Watches ad container views and, once they are visible on screen, fills them with the banner's
 * web view and reports the impression. attach() hooks pre-draw and global-layout listeners on the
 * content view's ViewTreeObserver. Both listeners funnel into scheduleUpdate(), which merges
 * bursts of callbacks into one ShowTask run 250 ms later on the main looper. ShowTask splits
 * entries into visible and hidden views, shows the ad in visible views owned by the current
 * listener, at most once per ad id, and then tears the cache down: it clears entries, removes the
 * observer listeners and drops the listener.
 */
package ad.session;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import ads.core.AdInfo;
import ads.core.AdViewCache;
import ads.core.BannerClickHandler;
import ads.core.DebugLog;
import ads.core.SafeWebView;
import ads.core.TrackingUrlSender;
import ads.core.ViewVisibility;
import ads.sdk.BannerAdListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import w.i.ad.view.AdChoiceView;

public final class BannerCache<T> {
    /**
     * ShowTask casts this to BannerShowListener, so only that implementation works here.
     */
    public BannerListener<T> listener;

    // maps a view's identity hash to the identity hash of the listener that owns it
    public static final SparseIntArray viewOwners = new SparseIntArray();

    /**
     * Keys are container views and values are CacheEntry objects; removeExpired compares their
     * timestamps.
     */
    public final HashMap entries = new HashMap(6);
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One reused instance, so handler.removeCallbacks(task) can cancel a pending run.
     */
    public final ShowTask task = new ShowTask();

    /**
     * True from the post until the run starts, which keeps at most one run pending.
     */
    public boolean scheduled;
    public long cleanTime = 0L;

    /**
     * Reused buffer that collects expired keys, so entries is not changed while it is being
     * iterated.
     */
    public final ArrayList<View> pendingRemovals = new ArrayList<>(50);


    /**
     * Held weakly so the cache does not keep the view tree alive; a live referent also marks the
     * cache as already attached.
     */
    public WeakReference<ViewTreeObserver> observerRef = new WeakReference<>(null);

    /**
     * Returning true lets the frame draw normally.
     */
    public final ViewTreeObserver.OnPreDrawListener preDrawListener = () -> {
                onPreDraw();
                return true;
            };
    public final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = this::scheduleUpdate;

    /**
     * Without a container, only an Activity context can attach here; otherwise no listeners are
     * installed until attach is called again with a container.
     */
    public BannerCache(Context ctx) {
        attach(ctx, null);
    }

    public static final class CacheEntry<B> {
        public long timestamp;
        public B   value;
    }

    private void onPreDraw() {

        scheduleUpdate();
    }


    /**
     * Drops entries whose timestamp is strictly below now: with now = 1000, timestamp 999 goes and
     * 1000 stays. Any exception is swallowed.
     */
    public final void removeExpired(long now) {
        try {
            for (Map.Entry<View, CacheEntry> entry : (Set<Map.Entry<View, CacheEntry>>) entries.entrySet()) {
                if (entry.getValue().timestamp < now) {
                    pendingRemovals.add(entry.getKey());
                }
            }
            for (View v : pendingRemovals) {
                if (entries != null) {
                    entries.remove(v);
                }
            }
            pendingRemovals.clear();
        } catch (Exception e) {
            }
    }

    /**
     * Returns early while a live observer is held, so repeated calls never add the listeners
     * twice.
     */
    public final void attach(Context ctx, ViewGroup container) {

        ViewTreeObserver prev = observerRef.get();
        if (prev != null && prev.isAlive()) {
            return;
        }


        // Lookup order: the Activity's content view, then the content view under the container's
        // root, then that root itself.
        View content = null;
        if (ctx instanceof Activity) {
            content = ((Activity) ctx).getWindow().getDecorView()
                    .findViewById(android.R.id.content);
        }

        if (content == null && container != null) {
            View root = container.getRootView();
            if (root != null) {
                content = root.findViewById(android.R.id.content);
                if (content == null) content = root;
            }
        }

        if (content == null) return;

        ViewTreeObserver vto = content.getViewTreeObserver();
        // A dead observer cannot take listeners, so the cache stays unattached.
        if (!vto.isAlive()) return;

        observerRef = new WeakReference<>(vto);
        vto.addOnPreDrawListener(preDrawListener);
        vto.addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Ten layout passes within 250 ms produce a single ShowTask run.
     */
    public final void scheduleUpdate() {
        if (scheduled) {
            return;
        }
        scheduled = true;
        handler.postDelayed(task, 250L);
    }

    // splits the tracked views by visibility and shows the banner in the visible ones
    public final class ShowTask implements Runnable {
        /**
         * Cleared at the start of each run, so they only hold the result of the latest pass.
         */
        public final HashMap visibleViews = new HashMap<>();
        public final HashMap hiddenViews = new HashMap<>();




        @Override
        public final void run() {
            // Cleared first so callbacks fired during this run can schedule the next one.
            scheduled = false;
            visibleViews.clear();
            hiddenViews.clear();
            for (Map.Entry<View, CacheEntry> last : (Set<Map.Entry<View, CacheEntry>>) entries.entrySet()) {
                View view = last.getKey();

                if (ViewVisibility.isViewVisible(view)) {
                    visibleViews.put(view, last.getValue() == null ? null : last.getValue().value);
                } else {
                    hiddenViews.put(view, last.getValue() == null ? null : last.getValue().value);
                }


            }

            BannerListener<T> bannerListener = BannerCache.this.listener;
            if (bannerListener != null) {
                HashMap shownViews = visibleViews;
                BannerShowListener showListener = (BannerShowListener) bannerListener;
                AdInfo currentAd = showListener.bannerAd.adInfo;
                // Nothing is shown when the banner has no ad, the ad was already shown, or no
                // tracked view is visible.
                if (currentAd != null && !currentAd.shown && shownViews != null && shownViews.size() > 0) {
                    for (View view : (Set<View>) shownViews.keySet()) {
                        // stop as soon as the view belongs to another listener
                        if (viewOwners.get(System.identityHashCode(view)) != System.identityHashCode(showListener)) {
                            return;
                        }
                        BannerAd bannerAd = showListener.bannerAd;
                        AdInfo adInfo = (AdInfo) shownViews.get(view);
                        if (adInfo == null) {
                            continue;
                        }
                        // shownIds keeps the same ad id from being shown twice by this banner.
                        if (bannerAd.shownIds.contains(adInfo.uniqueId)) {
                            continue;
                        }
                        bannerAd.shownIds.add(adInfo.uniqueId);
                        if (view instanceof ViewGroup) {
                            ViewGroup group = (ViewGroup) view;
                            // Double-checked lazy creation of the shared AdViewCache.
                            if (AdViewCache.instance == null) {
                                synchronized (AdViewCache.class) {
                                    if (AdViewCache.instance == null) {
                                        AdViewCache.instance = new AdViewCache();
                                    }
                                }
                            }
                            AdViewCache viewCache = AdViewCache.instance;
                            String id = adInfo.uniqueId;
                            SafeWebView webView;
                            // An empty id skips the cache lookup, so a new web view is always
                            // built.
                            if (TextUtils.isEmpty(id)) {
                                webView = null;
                            } else {
                                synchronized (viewCache.lock) {
                                    webView = (SafeWebView) viewCache.webViews.get(id);
                                }
                            }
                            // reuse a cached web view unless it is missing or already destroyed
                            if (webView == null || webView.destroyed) {
                                webView = new SafeWebView(bannerAd.context);
                                webView.loadHtmlData(adInfo.adSource == null ? null : adInfo.adSource.html);
                            }
                            // A view can have only one parent, so addView would throw if the
                            // cached web view were still attached elsewhere.
                            ViewGroup parent = (ViewGroup) webView.getParent();
                            if (parent != null) {
                                parent.removeView(webView);
                            }
                            group.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                            webView.setWebViewHost(new BannerClickHandler(bannerAd));
                            if (adInfo.adFormat != null) {
                                new AdChoiceView(bannerAd.context).attachTo(group, adInfo.adFormat);
                            }
                        }
                        // Setting shown makes the check above fail on later runs, so impression
                        // URLs are sent once per ad.
                        AdInfo shownAd = bannerAd.adInfo;
                        if (shownAd != null) {
                            shownAd.shown = true;
                            TrackingUrlSender.sendTrackingUrls(bannerAd.adInfo.impressionUrls);
                        }
                        DebugLog.log("banner show, id = " + bannerAd.placementId);
                        BannerAdListener adListener = bannerAd.listener;
                        if (adListener != null) {
                            adListener.onAdShown(bannerAd.placementId);
                        }
                        // Teardown after a show: clears the tracked views, cancels pending runs
                        // and unhooks the observer listeners.
                        if (bannerAd.bannerCache != null) {
                            viewOwners.delete(System.identityHashCode(view));
                            BannerCache cache = bannerAd.bannerCache;
                            // release the tracker once the banner has been shown
                            try {
                                cache.entries.clear();
                                cache.handler.removeMessages(0);
                                cache.scheduled = false;
                                ViewTreeObserver observer = (ViewTreeObserver) cache.observerRef.get();
                                if (observer != null && observer.isAlive()) {
                                    observer.removeOnPreDrawListener(cache.preDrawListener);
                                }
                                if (observer != null && observer.isAlive()) {
                                    observer.removeGlobalOnLayoutListener(cache.globalLayoutListener);
                                }
                                cache.observerRef.clear();
                                // With the listener gone, later runs do nothing even if the task
                                // fires again.
                                cache.listener = null;
                                BannerCache.ShowTask showTask = cache.task;
                                if (showTask != null) {
                                    HashMap hidden = showTask.hiddenViews;
                                    if (hidden != null) {
                                        hidden.clear();
                                    }
                                    Handler cacheHandler = cache.handler;
                                    if (cacheHandler != null) {
                                        cacheHandler.removeCallbacks(cache.task);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Empty marker type that gives the listener field its generic type.
     */
    public interface BannerListener<A> {

    }
}
