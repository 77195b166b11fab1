/*
 * Checks BaseAdListener through KwaiAdSDK's interstitial loader. Each callback is written to the
 * line sink given to the constructor, prefixed by getLogTag. The listener keeps the last loaded ad
 * and the last load error. The test gives int-7 a price and none no price, then expects int-7 to
 * load and none to fail with 40003 and the message no ad for none.
 */
package ads.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.kwai.network.sdk.KwaiAdSDK;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import interstitial.AdRequest;
import interstitial.InterstitialAd;
import interstitial.InterstitialAdLoaderConfig;

public class BaseAdListenerTest {

    static class TaggedListener extends BaseAdListener<InterstitialAd> {
        TaggedListener(List<String> lines) {
            super(lines::add);
        }

        @Override
        protected String getLogTag() {
            return "[interstitial]";
        }
    }

    @Test
    public void recordsTheLastAdOrErrorAndLogsEachCallback() {
        List<String> lines = new ArrayList<>();
        TaggedListener listener = new TaggedListener(lines);
        KwaiAdSDK.prices.put("int-7", "1");
        KwaiAdSDK.getKwaiAdLoaderManager().buildInterstitialAdLoader(
                new InterstitialAdLoaderConfig.Builder(listener).build()).loadAd(new AdRequest("int-7"));
        InterstitialAd ad = listener.ad;
        assertNotNull(ad);
        assertNull(listener.loadError);

        KwaiAdSDK.getKwaiAdLoaderManager().buildInterstitialAdLoader(
                new InterstitialAdLoaderConfig.Builder(listener).build()).loadAd(new AdRequest("none"));
        assertEquals(40003, listener.loadError.getCode());
        // A failed load sets loadError but leaves the ad from the earlier success in place.
        assertSame(ad, listener.ad);
        assertEquals(List.of("[interstitial] onAdLoadStart trackId = int-7",
                "[interstitial] onAdLoadSuccess trackId = int-7",
                "[interstitial] onAdLoadStart trackId = none",
                "[interstitial] onAdLoadFailed trackId = none code = 40003 msg = no ad for none"), lines);
    }
}
