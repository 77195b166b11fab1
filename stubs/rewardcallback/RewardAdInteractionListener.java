/*
 * Stand-in for the Kwai ad SDK (not served here): a plain replacement that lets the adapters run.
 * Loads answer at once through the listener; an ad's price is the one KwaiAdSDK.prices holds for
 * its placement, and a placement without one fails to load.
 */
package rewardcallback;

import interstitialcallback.AdInteractionListener;

public interface RewardAdInteractionListener extends AdInteractionListener {
    void onRewardEarned();
}
