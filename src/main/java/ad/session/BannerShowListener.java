/*
 * Holds the BannerAd a BannerCache shows, so the cache's listener can reach it.
 */
package ad.session;

/**
 * Ties a banner's cache to the BannerAd it shows.
 */
public final class BannerShowListener implements BannerCache.BannerListener<BannerAd> {
    public final BannerAd bannerAd;

    public BannerShowListener(BannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }
}
