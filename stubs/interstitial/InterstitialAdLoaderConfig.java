/*
 * Stand-in for the Kwai ad SDK (not served here): a plain replacement that lets the adapters run.
 * Loads answer at once through the listener; an ad's price is the one KwaiAdSDK.prices holds for
 * its placement, and a placement without one fails to load.
 */
package interstitial;

import adloader.AdLoadListener;
import interstitialcallback.AdInteractionListener;

public class InterstitialAdLoaderConfig {
    public final AdLoadListener<InterstitialAd> loadListener;
    public final AdInteractionListener interactionListener;

    InterstitialAdLoaderConfig(AdLoadListener<InterstitialAd> loadListener, AdInteractionListener interactionListener) {
        this.loadListener = loadListener;
        this.interactionListener = interactionListener;
    }

    public static class Builder {
        private final AdLoadListener<InterstitialAd> loadListener;
        private AdInteractionListener interactionListener;

        public Builder(AdLoadListener<InterstitialAd> loadListener) {
            this.loadListener = loadListener;
        }

        public Builder setListener(AdInteractionListener interactionListener) {
            this.interactionListener = interactionListener;
            return this;
        }

        public InterstitialAdLoaderConfig build() {
            return new InterstitialAdLoaderConfig(loadListener, interactionListener);
        }
    }
}
