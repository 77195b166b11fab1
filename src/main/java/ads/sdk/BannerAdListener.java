/*
 * Callbacks a BannerView owner receives for banner load, error, click and show events.
 */
package ads.sdk;

public interface BannerAdListener {
    void onAdLoaded();

    void onAdError(AdError adError);

    void onAdClicked();

    void onAdShown(String placementId);
}
