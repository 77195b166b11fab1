/*
 * Stand-in for the Kwai ad SDK (not served here): a plain replacement that lets the adapters run.
 * Loads answer at once through the listener; an ad's price is the one KwaiAdSDK.prices holds for
 * its placement, and a placement without one fails to load.
 */
package reward;

import adloader.KwaiAd;
import rewardcallback.RewardAdInteractionListener;

/**
 * A rewarded ad: playing it to its end earns the reward.
 */
public class RewardAd extends KwaiAd {
    public RewardAd(String price, RewardAdInteractionListener listener) {
        super(price, listener);
    }

    @Override
    protected void onPlayComplete() {
        ((RewardAdInteractionListener) listener).onRewardEarned();
    }
}
