/*
 * Callbacks for an InterstitialAd; onInterstitialAdLoadFail also reports a show attempt on an ad
 * that is not ready.
 */
package ads.sdk;

public interface InterstitialAdListener {
    void onInterstitialAdClicked();

    void onInterstitialAdClose();

    void onInterstitialAdLoadFail(AdError adError);

    void onInterstitialAdLoaded();

    void onInterstitialAdShow();

    void onInterstitialAdVideoEnd();

    void onInterstitialAdVideoError(AdError adError);

    void onInterstitialAdVideoStart();
}
