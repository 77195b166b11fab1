/*
 * Stand-in for the Kwai ad SDK (not served here): a plain replacement that lets the adapters run.
 * Loads answer at once through the listener; an ad's price is the one KwaiAdSDK.prices holds for
 * its placement, and a placement without one fails to load.
 */
package interstitialcallback;

import aderror.AdError;

public interface AdInteractionListener {
    void onAdShow();

    void onAdShowFailed(AdError error);

    void onAdClick();

    void onAdPlayComplete();

    void onAdClose();
}
