/*
 * Wraps the SDK's rewarded video flow in an adapter that passes events on to a HODOAdListener.
 * load() releases any old loader and requests a new ad for placementId. The SDK answers through
 * onAdLoadSuccess, which keeps the RewardAd and reports its price, or through onAdLoadFailed.
 * show(), isReady() and the bid methods use the kept ad, and the interaction callbacks, including
 * the earned reward, go to the listener while one is set.
 */
package com.facebook.ads.kwai;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.HODO.HODOAdListener;
import com.kwai.network.sdk.KwaiAdSDK;
import com.kwai.network.sdk.api.KwaiAdLoaderManager;
import com.unity3d.player.UnityPlayer;

import adloader.AdLoadListener;
import adloader.KwaiAdLoader;
import rewardcallback.RewardAdInteractionListener;
import reward.RewardAd;
import reward.RewardAdLoaderConfig;
import reward.RewardAdRequest;
import aderror.AdError;

/**
 * One instance is both the load listener and the reward interaction listener for the ad it loads.
 */
public class KwaiVideoAdapter implements AdLoadListener<RewardAd>, RewardAdInteractionListener {
    /**
     * Set by onAdLoadSuccess and cleared at the start of each load(). Null means nothing is ready
     * to show or bid on.
     */
    public RewardAd rewardedAd;
    /**
     * Kept only so the next load() can release it before it builds a replacement.
     */
    public KwaiAdLoader<RewardAdRequest> adLoader = null;
    public HODOAdListener adListener;
    public Activity activity;
    public String placementId;



    /**
     * Leaves activity and placementId null. They can then only be set through the public fields.
     */
    public KwaiVideoAdapter() {

    }

    /**
     * False until a load succeeds, and false again once the SDK reports the ad as no longer ready.
     */
    public boolean isReady() {
        if (rewardedAd != null) {
            return rewardedAd.isReady();
        } else {
            return false;
        }
    }

    /**
     * Releasing first means a reload never leaves an old ad behind. If the SDK has no loader
     * manager, the call ends quietly with no listener event.
     */
    public void load() {
        if (adLoader != null) {
            adLoader.release();
            adLoader = null;
            rewardedAd = null;
        }
        KwaiAdLoaderManager manager = KwaiAdSDK.getKwaiAdLoaderManager();
        if (manager != null) {
            adLoader = manager.buildRewardAdLoader(new RewardAdLoaderConfig.Builder(this).setListener(this).build());
            RewardAdRequest request = new RewardAdRequest(placementId);
            adLoader.loadAd(request);
        }

    }

    @Override
    public void onAdClick() {
        if (this.adListener != null) {
            this.adListener.onAdClicked();
            return;
        }

    }

    @Override
    public void onAdClose() {
        if (this.adListener != null) {
            this.adListener.onAdClosed();
            return;
        }
    }

    @Override
    public void onAdLoadFailed(@Nullable String placementId, @NonNull AdError adError) {
        if (this.adListener != null) {
            this.adListener.onAdLoadFailed(adError.getCode(), adError.getMessage());
            return;
        }
    }

    /**
     * Ignored. The listener hears of a load only when it succeeds or fails.
     */
    @Override
    public void onAdLoadStart(@Nullable String placementId) {

    }

    /**
     * The ad is kept even without a listener, so a later show() can still use it.
     */
    @Override
    public void onAdLoadSuccess(@Nullable String placementId, @NonNull RewardAd ad) {
        rewardedAd = ad;
        if (this.adListener != null) {
            // A null or non-numeric price is reported as 0, so the listener still hears of the load.
            double price = 0;
            try {
                // For example, "1.2" is reported as 1.2, while null or "n/a" falls back to 0.
                price = Double.parseDouble(ad.getPrice());
            } catch (NullPointerException | NumberFormatException e) {
            }
            this.adListener.onAdLoaded(price);
            return;
        }
    }

    /**
     * Completion of playback is not passed on. The reward reaches the listener through
     * onRewardEarned instead.
     */
    @Override
    public void onAdPlayComplete() {
    }

    @Override
    public void onAdShow() {
        if (this.adListener != null) {
            this.adListener.onAdShow();
            return;
        }
    }

    @Override
    public void onAdShowFailed(@NonNull AdError adError) {
        if (this.adListener != null) {
            this.adListener.onAdShowFailed(adError.getCode(), adError.getMessage());
            return;
        }
    }

    /**
     * Passed on as onReward. This is the only callback the rewarded adapter adds over the
     * interstitial flow.
     */
    @Override
    public void onRewardEarned() {
        if (this.adListener != null) {
            this.adListener.onReward();
            return;
        }
    }

    /**
     * Tells the held ad's bid controller that the bid was lost. Nothing happens if no ad has
     * loaded.
     */
    public void sendBidLose() {
        if (rewardedAd != null) {
            rewardedAd.getBidController().sendBidLose();
        }
    }

    /**
     * Tells the held ad's bid controller that the bid was won. Nothing happens if no ad has
     * loaded.
     */
    public void sendBidWin() {
        if (rewardedAd != null) {
            rewardedAd.getBidController().sendBidWin();
        }
    }

    public void setListener(HODOAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * A missing or stale ad makes this report code -1 with "no available ad" right away. A ready
     * ad is shown on the stored activity.
     */
    public void show() {
        if (rewardedAd != null && rewardedAd.isReady()) {
            rewardedAd.show(activity);
        } else {
            if (this.adListener != null) {
                this.adListener.onAdShowFailed(-1, "no available ad");
            }
        }
    }

    /**
     * A null activity falls back to UnityPlayer.currentActivity as it is at this moment.
     */
    public KwaiVideoAdapter(String placements, Activity activity) {
        if (activity == null) {
            activity = UnityPlayer.currentActivity;
        }
        this.activity = activity;
        this.placementId = placements;
    }
    /**
     * The activity comes from UnityPlayer.currentActivity at construction and is not refreshed
     * later.
     */
    public KwaiVideoAdapter(String placements) {
        this.activity=UnityPlayer.currentActivity;
        this.placementId = placements;
    }
}
