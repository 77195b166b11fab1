/*
 * Layout view that turns a placement id and a listener into a banner load. Both setters lazily
 * create a single BannerAd bound to this view. load() checks SDK state and the ids, then builds a
 * ConfigSnapshot and runs an AdOfferLoader on ThreadManager with the BannerAd as its listener.
 * Errors go back through BannerAd.onError, and the price comes from the BannerAd's AdInfo.
 */
package ads.sdk;

import ad.session.BannerAd;
import ad.session.ConfigSnapshot;
import ad.session.AdOfferLoader;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.core.AdContainerLayout;
import ads.core.AdInfo;
import ads.core.AdManager;
import ads.core.DebugLog;
import ads.core.ThreadManager;

public final class BannerView extends AdContainerLayout {
    /**
     * Stays null until setBannerAdListener or setPlacementId runs; until then load() does nothing
     * and the getters return 0.0 or null.
     */
    private BannerAd bannerRequest;

    public BannerView(@NonNull Context context) {
        this(context, null);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public void load() {
        BannerAd bannerAd = this.bannerRequest;
        if (bannerAd != null) {
            DebugLog.log("banner loading, id = " + bannerAd.placementId);
            // Initialization is checked before anything else, so an uninitialized SDK reports 1004
            // even if the ids are also empty.
            if (!AdManager.getInstance().ready) {
                bannerRequest.onError(1004, "sdk is not initialized");
                return;
            }
            AdInfo adInfo = bannerRequest.adInfo;
            // An AdInfo that exists but is not marked loaded makes load() report onAdShown to the
            // listener and start no fetch.
            if ((adInfo != null) && !adInfo.loaded) {
                if (bannerRequest.listener != null) {
                    bannerRequest.listener.onAdShown(bannerRequest.placementId);
                }
            } else if (TextUtils.isEmpty(AdManager.getInstance().appId)) {
                this.bannerRequest.onError(1003, "appId is empty");
            } else if (TextUtils.isEmpty(this.bannerRequest.placementId)) {
                this.bannerRequest.onError(1003, "placementId is empty");
            } else {
                final String appId = AdManager.getInstance().appId;
                final String channel = AdManager.getInstance().channel;
                final String placementId = this.bannerRequest.placementId;
                final boolean testMode = AdManager.getInstance().testMode;

                // The builder takes the app id, channel and placement id in the fields shown, a
                // fixed sdkVersion and channel string, the test-mode flag and a retry count of 2.
                ConfigSnapshot.ConfigBuilder builder = new ConfigSnapshot.ConfigBuilder();
                builder.appName = appId;
                builder.deviceModel = channel;
                builder.region = placementId;
                builder.sdkVersion = 35;
                builder.channel = "3.7.6.1";
                builder.debugEnabled = testMode;
                builder.retryCount = 2;
                ConfigSnapshot config = new ConfigSnapshot(builder);
                final AdOfferLoader configFetcher = new AdOfferLoader(bannerRequest.context, config);
                // Set before execute so the listener is already in place when the fetcher starts
                // running.
                configFetcher.listener = bannerRequest;
                ThreadManager.execute(configFetcher);
            }
        }
    }

    public double getEcpm() {
        BannerAd bannerAd = this.bannerRequest;
        if (bannerAd == null) {
            return 0.0d;
        }
        AdInfo adInfo = bannerAd.adInfo;
        return adInfo == null ? 0.0d : adInfo.price;
    }

    public String getPlacementId() {
        BannerAd bannerAd = this.bannerRequest;
        if (bannerAd == null) {
            return null;
        }
        return bannerAd.placementId;
    }

    public void setBannerAdListener(BannerAdListener bannerAdListener) {
        if (this.bannerRequest == null) {
            this.bannerRequest = new BannerAd(getContext(), this);
        }
        this.bannerRequest.listener = bannerAdListener;
    }

    public void setPlacementId(String placementId) {
        if (this.bannerRequest == null) {
            this.bannerRequest = new BannerAd(getContext(), this);
        }
        this.bannerRequest.placementId = placementId;
    }
}
