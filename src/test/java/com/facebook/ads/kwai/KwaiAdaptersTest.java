/*
 * Drives KwaiInterstitiaAdapter and KwaiVideoAdapter through load, bid report, show, click and
 * close, and records every HODOAdListener callback as a string. KwaiAdSDK.prices sets the price
 * each unit id returns. Tests cover the normal flow, failures, prices that are not numbers, and a
 * second load replacing the first loader.
 */
package com.facebook.ads.kwai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.ads.HODO.HODOAdListener;
import com.kwai.network.sdk.KwaiAdSDK;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import adloader.KwaiAdLoader;
import interstitial.AdRequest;

@RunWith(RobolectricTestRunner.class)
public class KwaiAdaptersTest {

    private Activity activity;
    /**
     * Callbacks are recorded as short strings, with the price, code and message where the callback
     * gives them.
     */
    private final List<String> heard = new ArrayList<>();
    private final HODOAdListener listener = new HODOAdListener() {
        @Override
        public void onAdLoaded(double price) {
            heard.add("loaded " + price);
        }

        @Override
        public void onAdLoadFailed(int code, String message) {
            heard.add("load failed " + code);
        }

        @Override
        public void onAdShow() {
            heard.add("show");
        }

        @Override
        public void onAdShowFailed(int code, String message) {
            heard.add("show failed " + code + " " + message);
        }

        @Override
        public void onAdClicked() {
            heard.add("clicked");
        }

        @Override
        public void onAdClosed() {
            heard.add("closed");
        }

        @Override
        public void onReward() {
            heard.add("reward");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Prices are cleared and set again for each test; a unit id not listed here fails to load.
        KwaiAdSDK.prices.clear();
        KwaiAdSDK.prices.put("int-1", "2.5");
        KwaiAdSDK.prices.put("video-1", "3");
    }

    @Test
    public void interstitialLoadsShowsAndReports() {
        KwaiInterstitiaAdapter adapter = new KwaiInterstitiaAdapter("int-1", activity);
        adapter.setListener(listener);
        assertFalse(adapter.isReady());
        // Showing before any load reports show failed -1.
        adapter.show();
        adapter.load();
        assertTrue(adapter.isReady());
        // The bid result is recorded on the ad's bid controller.
        adapter.sendBidWin();
        assertEquals("win", adapter.interstitialAd.getBidController().result);
        adapter.show();
        // A shown ad is used up: isReady turns false and a later show fails again.
        assertFalse(adapter.isReady());
        adapter.interstitialAd.performClick();
        adapter.interstitialAd.finish();
        adapter.show();
        assertEquals(List.of("show failed -1 no available ad", "loaded 2.5", "show", "clicked", "closed",
                "show failed -1 no available ad"), heard);
    }

    @Test
    public void rewardedLoadsShowsAndRewards() {
        // The one-argument constructor is used here, and currentActivity is set just before it.
        UnityPlayer.currentActivity = activity;
        KwaiVideoAdapter adapter = new KwaiVideoAdapter("video-1");
        adapter.setListener(listener);
        adapter.load();
        adapter.sendBidLose();
        assertEquals("lose", adapter.rewardedAd.getBidController().result);
        adapter.show();
        // Finishing a rewarded ad reports reward before closed; the price 3 is reported as 3.0.
        adapter.rewardedAd.finish();
        assertEquals(List.of("loaded 3.0", "show", "reward", "closed"), heard);
    }

    @Test
    public void failuresReachTheListener() {
        KwaiInterstitiaAdapter adapter = new KwaiInterstitiaAdapter("unknown", null);
        adapter.setListener(listener);
        adapter.load();
        // An adapter with no listener loads without throwing and records nothing.
        new KwaiVideoAdapter("video-1", null).load();
        KwaiVideoAdapter noActivity = new KwaiVideoAdapter("video-1", null);
        noActivity.setListener(listener);
        noActivity.load();
        // Loading works without an activity, but show then fails with 40010.
        noActivity.show();
        assertEquals(List.of("load failed 40003", "loaded 3.0", "show failed 40010 activity is null"), heard);
    }

    @Test
    public void aPriceThatIsNoNumberIsReportedAsZero() {
        KwaiAdSDK.prices.put("int-1", "n/a");
        KwaiAdSDK.prices.put("video-1", "");
        KwaiInterstitiaAdapter adapter = new KwaiInterstitiaAdapter("int-1", activity);
        adapter.setListener(listener);
        adapter.load();
        assertTrue(adapter.isReady());
        KwaiVideoAdapter video = new KwaiVideoAdapter("video-1", activity);
        video.setListener(listener);
        video.load();
        // Both a non-numeric price and an empty price are reported as 0.0, and the ad still counts
        // as ready.
        assertEquals(List.of("loaded 0.0", "loaded 0.0"), heard);
    }

    @Test
    public void aSecondLoadReleasesTheFirst() {
        KwaiInterstitiaAdapter adapter = new KwaiInterstitiaAdapter("int-1", activity);
        adapter.setListener(listener);
        adapter.load();
        KwaiAdLoader<AdRequest> first = adapter.adLoader;
        adapter.load();
        // The first loader, released by the second load, still reaches the listener but reports a
        // load failure.
        first.loadAd(new AdRequest("int-1"));
        assertEquals(List.of("loaded 2.5", "loaded 2.5", "load failed 40003"), heard);
        // The adapter keeps the activity it was built with.
        assertSame(activity, adapter.activity);
    }
}
