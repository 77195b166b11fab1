/*
 * Wraps the SDK's interstitial ad flow in an adapter that passes events on to a HODOAdListener.
 * load() builds a fresh loader with this adapter as its listener. The SDK then calls
 * onAdLoadSuccess, which stores the ad and reports its parsed price, or it calls onAdLoadFailed.
 * isReady(), show() and both bid methods act on the stored interstitialAd, so they only take
 * effect after a successful load. Events reach the listener only while one is set, so setListener
 * should come before load() for the load result to be heard.
 */
package com.facebook.ads.kwai;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.HODO.HODOAdListener;
import com.kwai.network.sdk.KwaiAdSDK;
import com.kwai.network.sdk.api.KwaiAdLoaderManager;
import com.unity3d.player.UnityPlayer;

import interstitialcallback.AdInteractionListener;
import adloader.AdLoadListener;
import adloader.KwaiAdLoader;
import aderror.AdError;
import interstitial.AdRequest;
import interstitial.InterstitialAd;
import interstitial.InterstitialAdLoaderConfig;

/**
 * A single instance takes both the load callbacks and the interaction callbacks for the ad it
 * loaded.
 */
public class KwaiInterstitiaAdapter implements AdLoadListener<InterstitialAd>, AdInteractionListener {
    /**
     * Set only by onAdLoadSuccess and cleared when load() starts again. Null means no ad is held.
     */
    public InterstitialAd interstitialAd;
    /**
     * Holds the current loader so that the next load() can release it.
     */
    public KwaiAdLoader<AdRequest> adLoader = null;
    public HODOAdListener adListener;
    public String placementId;
    /**
     * This activity is passed to show(). The placement constructors fill it from
     * UnityPlayer.currentActivity when none is given.
     */
    public Activity activity;



    /**
     * Leaves placementId and activity null. Only the public fields can fill them for this
     * instance.
     */
    public KwaiInterstitiaAdapter() {

    }

    /**
     * True only when an ad has loaded and the SDK still reports it ready to show.
     */
    public boolean isReady() {
        if (interstitialAd != null) {
            return interstitialAd.isReady();
        } else {
            return false;
        }
    }

    /**
     * Releases any earlier loader and drops its ad first, so isReady() stays false until the new
     * request succeeds. If the loader manager is null, no request is made and no callback follows.
     */
    public void load() {
        if (adLoader != null) {
            adLoader.release();
            adLoader = null;
            interstitialAd = null;
        }
        KwaiAdLoaderManager manager = KwaiAdSDK.getKwaiAdLoaderManager();
        if (manager != null) {
            adLoader = manager.buildInterstitialAdLoader(new InterstitialAdLoaderConfig.Builder(this).setListener(this).build());
            AdRequest request = new AdRequest(placementId);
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
     * The start of a load is not passed on to the listener.
     */
    @Override
    public void onAdLoadStart(@Nullable String placementId) {

    }

    /**
     * The ad is stored before the listener check, so isReady(), show() and bidding still work when
     * no listener is set.
     */
    @Override
    public void onAdLoadSuccess(@Nullable String placementId, @NonNull InterstitialAd ad) {
        interstitialAd = ad;
        if (this.adListener != null) {
            // A null or non-numeric price is reported as 0, so the listener still hears of the load.
            double price = 0;
            try {
                // For example, a price of "0.35" reaches onAdLoaded as 0.35, while "abc" reaches
                // it as 0.
                price = Double.parseDouble(ad.getPrice());
            } catch (NullPointerException | NumberFormatException e) {
            }
            this.adListener.onAdLoaded(price);
            return;
        }
    }

    /**
     * Play completion is not passed on to the listener.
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
     * Reports a lost bid for the held ad. Without a loaded ad this does nothing.
     */
    public void sendBidLose() {
        if (interstitialAd != null) {
            interstitialAd.getBidController().sendBidLose();
        }
    }

    /**
     * Reports a won bid for the held ad. Without a loaded ad this does nothing.
     */
    public void sendBidWin() {
        if (interstitialAd != null) {
            interstitialAd.getBidController().sendBidWin();
        }
    }

    public void setListener(HODOAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * When there is no ad, or the ad is no longer ready, this reports onAdShowFailed with code -1,
     * so callers get a failure instead of silence. A ready ad reports its result later through the
     * interaction callbacks.
     */
    public void show() {
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.show(activity);
        } else {
            if (this.adListener != null) {
                this.adListener.onAdShowFailed(-1, "no available ad");
            }
        }
    }
    /**
     * A null activity is replaced by UnityPlayer.currentActivity as it is at construction. Later
     * activity changes are not picked up.
     */
    public KwaiInterstitiaAdapter(String placementId, Activity activity) {
        if (activity == null) {
            activity = UnityPlayer.currentActivity;
        }

        this.activity=activity;
        this.placementId = placementId;
    }
    /**
     * The activity is always taken from UnityPlayer.currentActivity at construction.
     */
    public KwaiInterstitiaAdapter(String placementId) {
        this.placementId = placementId;
        this.activity= UnityPlayer.currentActivity;
    }
}
