/*
 * Callbacks for one ad's lifecycle: a load reports its price, and failures carry a code with a
 * message.
 */
package com.facebook.ads.HODO;

/**
 * What the Unity side hears from an ad adapter.
 */
public interface HODOAdListener {
    void onAdLoaded(double price);

    void onAdLoadFailed(int code, String message);

    void onAdShow();

    void onAdShowFailed(int code, String message);

    void onAdClicked();

    void onAdClosed();

    void onReward();
}
