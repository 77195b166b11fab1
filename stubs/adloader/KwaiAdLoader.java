/*
 * Stand-in for the Kwai ad SDK (not served here): a plain replacement that lets the adapters run.
 * Loads answer at once through the listener; an ad's price is the one KwaiAdSDK.prices holds for
 * its placement, and a placement without one fails to load.
 */
package adloader;

import aderror.AdError;
import com.kwai.network.sdk.KwaiAdSDK;

public abstract class KwaiAdLoader<R> {
    private boolean released;

    public abstract void loadAd(R request);

    public void release() {
        released = true;
    }

    /**
     * Tells the listener the load started; gives the placement's price, or null after telling it
     * the load failed (no ad for the placement, or the loader was released).
     */
    protected String start(String placementId, AdLoadListener<?> listener) {
        listener.onAdLoadStart(placementId);
        String price = released || placementId == null ? null : KwaiAdSDK.prices.get(placementId);
        if (price == null) {
            listener.onAdLoadFailed(placementId, new AdError(40003, "no ad for " + placementId));
        }
        return price;
    }
}
