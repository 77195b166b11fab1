/*
 * Callbacks for a RewardedVideoAd; onReward is invoked right after onRewardedVideoAdPlayEnd when a
 * video completes.
 */
package ads.sdk;

public interface RewardedVideoAdListener {
    void onReward();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdFailed(AdError adError);

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdPlayClicked();

    void onRewardedVideoAdPlayEnd();

    void onRewardedVideoAdPlayFailed(AdError adError);

    void onRewardedVideoAdPlayStart();
}
