/*
 * Handles a banner's click result: on success it opens the clicked place through LinkOpener, sends
 * the banner's click tracking URLs and notifies the banner's listener; on failure it sends the
 * banner's extra tracking URLs with the error filled in.
 */
package ads.core;

import ad.session.BannerAd;
import ads.sdk.BannerAdListener;

public final class BannerClickHandler extends BaseEventAdapter {
    public final BannerAd banner;

    public BannerClickHandler(BannerAd banner) {
        this.banner = banner;
    }

    @Override
    public final void onSuccess(String place) {
        // The link is opened first, so it does not wait for the tracking calls or the listener
        // callback.
        LinkOpener.open(this.banner.context, null, place, new LinkOpenCallback());
        if (this.banner.adInfo != null) {
            TrackingUrlSender.sendTrackingUrls(this.banner.adInfo.clickUrls);
        }

        DebugLog.log("banner click, id = " + this.banner.placementId);
        BannerAdListener listener = this.banner.listener;
        if (listener != null) {
            listener.onAdClicked();
        }

    }

    @Override
    public final void onFailure(String error) {
        // Without ad info there are no URLs to report, so a failure sends nothing.
        if (this.banner.adInfo != null) {
            TrackingUrlSender.sendTrackingUrls(TrackingUrlSender.replaceErrorCode(String.valueOf(error), this.banner.adInfo.extraUrls));
        }

    }
}
