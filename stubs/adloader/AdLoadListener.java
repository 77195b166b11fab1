/*
 * Stand-in for the Kwai ad SDK (not served here): a plain replacement that lets the adapters run.
 * Loads answer at once through the listener; an ad's price is the one KwaiAdSDK.prices holds for
 * its placement, and a placement without one fails to load.
 */
package adloader;

import aderror.AdError;

public interface AdLoadListener<T> {
    void onAdLoadStart(String placementId);

    void onAdLoadSuccess(String placementId, T ad);

    void onAdLoadFailed(String placementId, AdError error);
}
