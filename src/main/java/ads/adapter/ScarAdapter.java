/*
 * Creates SCAR banner, interstitial and rewarded ads from one shared AdapterConfig and starts each
 * load by passing a Runnable to l_2.a. The constructor builds that config once from the version
 * string and also hands it to a SignalsCollector stored in the inherited field a. Interstitial and
 * rewarded ads are put into the inherited b under their placement id only once their
 * AdLoadedListener fires. Banners are loaded with no such listener and are never put there.
 */
package ads.adapter;

import adload.AdLoadedListener;
import adload.AdMetadata;

import android.content.Context;
import android.widget.RelativeLayout;

import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g;
import com.unity3d.scar.adapter.common.h;
import com.unity3d.scar.adapter.common.i_2;
import com.unity3d.scar.adapter.common.k_2;
import com.unity3d.scar.adapter.common.l_2;
import com.unity3d.scar.adapter.common.m_2;

import config.AdapterConfig;

import scarads.ScarBannerAd;
import scarads.ScarInterstitialAd;
import scarads.ScarRewardedAd;

import signals.SignalsCollector;

import version.VersionInfo;

public class ScarAdapter extends k_2 {
    /**
     * Built once in the constructor and shared by the signals collector and every ad this adapter
     * creates.
     */
    private AdapterConfig adapterConfig;

    public ScarAdapter(d_2<m_2> handler, String version) {
        super(handler);
        this.adapterConfig = new AdapterConfig(new VersionInfo(version));
        this.a = new SignalsCollector(this.adapterConfig);
    }

    @Override
    public void c(Context context, RelativeLayout relativeLayout, AdMetadata metadata, int width, int height, g bannerListener) {
        // Banner loading passes a null AdLoadedListener, so unlike e and f nothing is recorded in
        // b when the banner loads.
        final ScarBannerAd bannerAd = new ScarBannerAd(context, relativeLayout, this.adapterConfig, metadata, width, height, this.d, bannerListener);
        l_2.a(new Runnable() {
            @Override
            public void run() {
                bannerAd.loadAd(null);
            }
        });
    }

    @Override
    public void e(Context context, final AdMetadata metadata, i_2 listener) {
        final ScarInterstitialAd interstitialAd = new ScarInterstitialAd(context, this.adapterConfig, metadata, this.d, listener);
        l_2.a(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd(new AdLoadedListener() {
                    @Override
                    public void onAdLoaded() {
                        // Runs only after a successful load, so a placement whose load fails gets
                        // no entry from this call.
                        ScarAdapter.this.b.put(metadata.getPlacementId(), interstitialAd);
                    }
                });
            }
        });
    }

    @Override
    public void f(Context context, final AdMetadata metadata, h listener) {
        final ScarRewardedAd rewardedAd = new ScarRewardedAd(context, this.adapterConfig, metadata, this.d, listener);
        l_2.a(new Runnable() {
            @Override
            public void run() {
                rewardedAd.loadAd(new AdLoadedListener() {
                    @Override
                    public void onAdLoaded() {
                        ScarAdapter.this.b.put(metadata.getPlacementId(), rewardedAd);
                    }
                });
            }
        });
    }
}
