/*
 * Stand-in for the Kwai ad SDK (not served here): a plain replacement that lets the adapters run.
 * Loads answer at once through the listener; an ad's price is the one KwaiAdSDK.prices holds for
 * its placement, and a placement without one fails to load.
 */
package com.kwai.network.sdk.api;

import adloader.KwaiAdLoader;
import interstitial.AdRequest;
import interstitial.InterstitialAd;
import interstitial.InterstitialAdLoaderConfig;
import reward.RewardAd;
import reward.RewardAdLoaderConfig;
import reward.RewardAdRequest;

public class KwaiAdLoaderManager {
    public KwaiAdLoader<AdRequest> buildInterstitialAdLoader(final InterstitialAdLoaderConfig config) {
        return new KwaiAdLoader<AdRequest>() {
            @Override
            public void loadAd(AdRequest request) {
                String price = start(request.placementId, config.loadListener);
                if (price != null) {
                    config.loadListener.onAdLoadSuccess(request.placementId, new InterstitialAd(price, config.interactionListener));
                }
            }
        };
    }

    public KwaiAdLoader<RewardAdRequest> buildRewardAdLoader(final RewardAdLoaderConfig config) {
        return new KwaiAdLoader<RewardAdRequest>() {
            @Override
            public void loadAd(RewardAdRequest request) {
                String price = start(request.placementId, config.loadListener);
                if (price != null) {
                    config.loadListener.onAdLoadSuccess(request.placementId, new RewardAd(price, config.interactionListener));
                }
            }
        };
    }
}
