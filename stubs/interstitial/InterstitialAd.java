/*
 * Stand-in for the Kwai ad SDK (not served here): a plain replacement that lets the adapters run.
 * Loads answer at once through the listener; an ad's price is the one KwaiAdSDK.prices holds for
 * its placement, and a placement without one fails to load.
 */
package interstitial;

import adloader.KwaiAd;
import interstitialcallback.AdInteractionListener;

public class InterstitialAd extends KwaiAd {
    public InterstitialAd(String price, AdInteractionListener listener) {
        super(price, listener);
    }
}
