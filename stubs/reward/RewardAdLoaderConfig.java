/*
 * Stand-in for the Kwai ad SDK (not served here): a plain replacement that lets the adapters run.
 * Loads answer at once through the listener; an ad's price is the one KwaiAdSDK.prices holds for
 * its placement, and a placement without one fails to load.
 */
package reward;

import adloader.AdLoadListener;
import rewardcallback.RewardAdInteractionListener;

public class RewardAdLoaderConfig {
    public final AdLoadListener<RewardAd> loadListener;
    public final RewardAdInteractionListener interactionListener;

    RewardAdLoaderConfig(AdLoadListener<RewardAd> loadListener, RewardAdInteractionListener interactionListener) {
        this.loadListener = loadListener;
        this.interactionListener = interactionListener;
    }

    public static class Builder {
        private final AdLoadListener<RewardAd> loadListener;
        private RewardAdInteractionListener interactionListener;

        public Builder(AdLoadListener<RewardAd> loadListener) {
            this.loadListener = loadListener;
        }

        public Builder setListener(RewardAdInteractionListener interactionListener) {
            this.interactionListener = interactionListener;
            return this;
        }

        public RewardAdLoaderConfig build() {
            return new RewardAdLoaderConfig(loadListener, interactionListener);
        }
    }
}
