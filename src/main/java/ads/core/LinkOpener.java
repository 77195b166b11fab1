/*
 * Tries the deeplink synchronously on the calling thread. Otherwise it resolves the click url in a
 * background task whose listener opens the final url. Each shown path reports to the callback.
 */
package ads.core;

import android.content.Context;
import android.text.TextUtils;

/**
 * Opens a clicked ad: its deeplink when an app takes it, else the click url resolved through its
 * redirects (a market link ends them).
 */
public final class LinkOpener {
    public static void open(final Context context, String deeplink, final String url, final LinkOpenCallback callback) {
        // A deeplink that no app handles falls through to the click url instead of failing.
        if (!TextUtils.isEmpty(deeplink) && ActionLauncher.openUrl(context, deeplink)) {
            callback.onOpened(deeplink);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // An empty or null click url reports failure with that same url.
            callback.onFailed(url);
            return;
        }
        ThreadManager.execute(new RetryFetchTask(new FetchRequest(url), new TrackingListener() {
            @Override
            public void trackEvent() {
                callback.onFailed(url);
            }

            @Override
            public void trackEventWithValue(String trackingUrl, String resolvedUrl) {
                // The resolved url is opened the same way as a deeplink; if nothing handles it,
                // the resolved url, not the original, goes to onFailed.
                if (ActionLauncher.openUrl(context, resolvedUrl)) {
                    callback.onOpened(resolvedUrl);
                } else {
                    callback.onFailed(resolvedUrl);
                }
            }
        }));
    }
}
