/*
 * Drives InterstitialAd and RewardedVideoAd through load, show, the ad screen and close against
 * the local ad server. Both listeners write their callbacks as strings into heard, so each test
 * asserts the exact sequence of events. show is expected to start an activity intent; the test
 * takes it with nextScreen and builds the screen itself with Robolectric. Video tests register
 * media info with ShadowMediaPlayer and fire the texture-available callback so playback can start.
 * awaitHits waits for tracking paths to reach the server, because those requests complete after
 * the calls that trigger them.
 */
package ads.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import ads.core.AdManager;
import ads.core.SafeWebView;
import testing.AdServerRule;
import testing.Await;
import w.i.ad.R;
import w.i.ad.activity.SPDInterstitialActivity;
import w.i.ad.activity.SPDVideoActivity;
import w.i.ad.widget.video.SPDVideoPlayer;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdsTest {

    @Rule
    public final AdServerRule adServer = new AdServerRule();

    private Activity host;
    /**
     * Shared by both listeners, which report a close with the same word, closed.
     */
    private final List<String> heard = new ArrayList<>();

    private final InterstitialAdListener interstitialListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialAdClicked() {
            heard.add("clicked");
        }

        @Override
        public void onInterstitialAdClose() {
            heard.add("closed");
        }

        @Override
        public void onInterstitialAdLoadFail(AdError adError) {
            heard.add("load failed " + adError.getCode());
        }

        @Override
        public void onInterstitialAdLoaded() {
            heard.add("loaded");
        }

        @Override
        public void onInterstitialAdShow() {
            heard.add("shown");
        }

        @Override
        public void onInterstitialAdVideoEnd() {
            heard.add("video end");
        }

        @Override
        public void onInterstitialAdVideoError(AdError adError) {
            heard.add("video error " + adError.getCode());
        }

        @Override
        public void onInterstitialAdVideoStart() {
            heard.add("video start");
        }
    };

    private final RewardedVideoAdListener rewardedListener = new RewardedVideoAdListener() {
        @Override
        public void onReward() {
            heard.add("reward");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            heard.add("closed");
        }

        @Override
        public void onRewardedVideoAdFailed(AdError adError) {
            heard.add("failed " + adError.getCode() + " " + adError.getMessage());
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            heard.add("loaded");
        }

        @Override
        public void onRewardedVideoAdPlayClicked() {
            heard.add("clicked");
        }

        @Override
        public void onRewardedVideoAdPlayEnd() {
            heard.add("play end");
        }

        @Override
        public void onRewardedVideoAdPlayFailed(AdError adError) {
            heard.add("play failed " + adError.getCode());
        }

        @Override
        public void onRewardedVideoAdPlayStart() {
            heard.add("play start");
        }
    };

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfig.getInstance().init(host.getApplication(), "adx-app-1");
    }

    @After
    public void tearDown() {
        // Restores the flag that loadFailuresReachTheListener clears, because AdManager is a
        // singleton.
        AdManager.getInstance().ready = true;
    }

    private Intent nextScreen() {
        // Pops the next started intent, so each call consumes one. Waits use
        // peekNextStartedActivity instead, so they consume nothing.
        return shadowOf(host.getApplication()).getNextStartedActivity();
    }

    private void awaitHits(String... paths) throws InterruptedException {
        Await.until(() -> adServer.server.hits().containsAll(List.of(paths)));
    }

    @Test
    public void htmlInterstitialLoadsShowsClicksAndCloses() throws Exception {
        InterstitialAd ad = new InterstitialAd(host, "html-1");
        ad.setListener(interstitialListener);
        ad.load();
        Await.until(() -> heard.contains("loaded"));
        assertTrue(ad.isReady());
        // 1.25 is the html-1 offer's price, the same value AdOfferLoaderTest reads from the item.
        assertEquals(1.25, ad.getEcpm(), 0);

        ad.show(host);
        Intent intent = nextScreen();
        assertEquals(SPDInterstitialActivity.class.getName(), intent.getComponent().getClassName());
        // Building the screen from the shown intent runs onCreate, which takes the cached web view
        // into ad_container; once shown, the ad is no longer ready.
        ActivityController<SPDInterstitialActivity> screen = Robolectric.buildActivity(SPDInterstitialActivity.class, intent).setup();
        assertFalse(ad.isReady());
        FrameLayout container = screen.get().findViewById(R.id.ad_container);
        SafeWebView page = (SafeWebView) container.getChildAt(0);
        assertTrue(shadowOf((WebView) page).getLastLoadDataWithBaseURL().data.contains("Play"));
        awaitHits("/track/imp");

        // Handing the redirect to the page's WebViewClient acts as a link tap inside the page. It
        // reports clicked, hits the click tracker and opens the redirect's market target.
        shadowOf((WebView) page).getWebViewClient().shouldOverrideUrlLoading(page, adServer.server.url("/redirect?to=market://details?id=com.example.game"));
        awaitHits("/track/click");
        Await.until(() -> shadowOf(host.getApplication()).peekNextStartedActivity() != null);
        assertEquals("market://details?id=com.example.game", nextScreen().getDataString());

        // The close button only finishes the activity; closed is heard when destroy runs
        // onDestroy.
        screen.get().findViewById(R.id.ad_close).performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertEquals(List.of("loaded", "shown", "clicked", "closed"), heard);
        // Showing the same ad again fails with 1010, which arrives through the load-fail callback.
        ad.show(host);
        assertEquals("load failed 1010", heard.get(4));
    }

    @Test
    public void vastRewardedVideoPlaysReportsAndRewards() throws Exception {
        String media = adServer.server.url("/media/ad.mp4");
        // Media info with a 10000 ms duration and no preparation delay lets ShadowMediaPlayer play
        // this URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media), new ShadowMediaPlayer.MediaInfo(10000, 0));
        RewardedVideoAd ad = new RewardedVideoAd(host, "video-1");
        ad.setListener(rewardedListener);
        ad.load();
        Await.until(() -> heard.contains("loaded"));
        assertTrue(ad.isReady());
        assertEquals(2.0, ad.getEcpm(), 0);

        ad.show(host);
        Intent intent = nextScreen();
        assertEquals(SPDVideoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SPDVideoActivity> screen = Robolectric.buildActivity(SPDVideoActivity.class, intent).setup();
        SPDVideoPlayer player = screen.get().findViewById(R.id.video_player);
        // uiState is 1 until the texture is available. After that the test waits for 2 and for the
        // impression trackers from both the offer and the VAST, plus creativeView and start.
        assertEquals(1, player.uiState);
        // The device's renderer makes the texture available.
        player.videoView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        Await.until(() -> player.uiState == 2);
        awaitHits("/track/offer-imp", "/track/vast-imp", "/track/v-creativeView", "/track/v-start");

        // onPause pauses the player because it is in state 2 and not finishing, leaving state 4.
        // onResume resumes it because paused is set, back to 2, and both the pause and resume
        // trackers must be hit.
        screen.pause();
        assertEquals(4, player.uiState);
        screen.resume();
        assertEquals(2, player.uiState);
        awaitHits("/track/v-pause", "/track/v-resume");

        // Turning the device keeps the screen and the video.
        SPDVideoActivity shown = screen.get();
        // Swaps width and height and sets landscape. The same activity instance must survive still
        // playing, so it is not recreated by the change.
        Configuration turned = new Configuration(shown.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = turned.screenHeightDp;
        turned.screenHeightDp = shown.getResources().getConfiguration().screenWidthDp;
        screen.configurationChange(turned);
        assertSame(shown, screen.get());
        assertFalse(shown.isFinishing());
        assertEquals(2, player.uiState);

        // A tap on the player reports clicked and opens the click-through, which ends at the
        // market link.
        player.performClick();
        Await.until(() -> shadowOf(host.getApplication()).peekNextStartedActivity() != null);
        assertEquals("market://details?id=com.example.game", nextScreen().getDataString());

        // Playback runs to the end: reward arrives, the player reaches state 5, and the quartile,
        // complete and click trackers are hit.
        Await.until(() -> heard.contains("reward"));
        assertEquals(5, player.uiState);
        awaitHits("/track/v-q1", "/track/v-mid", "/track/v-q3", "/track/v-complete", "/track/v-click");

        screen.get().findViewById(R.id.ad_close).performClick();
        // The video completed before the close, so onDestroy sends no skip; play end and reward
        // come before closed.
        screen.pause().stop().destroy();
        awaitHits("/track/v-close");
        assertFalse(adServer.server.hits().contains("/track/v-skip"));
        assertEquals(List.of("loaded", "play start", "clicked", "play end", "reward", "closed"), heard);
        assertFalse(ad.isReady());
    }

    @Test
    public void aVideoClosedEarlyIsSkippedAndGivesNoReward() throws Exception {
        RewardedVideoAd ad = new RewardedVideoAd(host, "video-1");
        ad.setListener(rewardedListener);
        ad.load();
        // playVideo waits for the load, shows the ad and starts playback, so closing at once
        // leaves completed false.
        ActivityController<SPDVideoActivity> screen = playVideo(() -> ad.show(host));
        screen.get().findViewById(R.id.ad_close).performClick();
        screen.pause().stop().destroy();
        awaitHits("/track/v-skip", "/track/v-close");
        // The close finishes the activity before onPause runs, so the player is not paused and no
        // pause tracker goes out.
        assertFalse(adServer.server.hits().contains("/track/v-pause"));
        // Sleeping and idling give any late callback time to arrive; none may, so there is no play
        // end or reward.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded", "play start", "closed"), heard);
    }

    @Test
    public void aMediaErrorEndsTheVideo() throws Exception {
        // An InterstitialAd on the video placement also plays in SPDVideoActivity, reporting
        // through the interstitial video callbacks.
        InterstitialAd ad = new InterstitialAd(host, "video-1");
        ad.setListener(interstitialListener);
        ad.load();
        ActivityController<SPDVideoActivity> screen = playVideo(() -> ad.show(host));
        ShadowMediaPlayer mediaPlayer = shadowOf(ads.core.VideoPlayerManager.getInstance().mediaPlayer);
        // MEDIA_ERROR_UNKNOWN with MEDIA_ERROR_IO moves the player to state 6 and reaches the
        // listener as video error 1007. The video never completed, so the close also sends the
        // skip tracker.
        mediaPlayer.invokeErrorListener(1, -1004);
        assertEquals(6, ((SPDVideoPlayer) screen.get().findViewById(R.id.video_player)).uiState);
        screen.pause().stop().destroy();
        awaitHits("/track/v-skip", "/track/v-close");
        assertEquals(List.of("loaded", "shown", "video start", "video error 1007", "closed"), heard);
    }

    /** Shows the loading ad once it has loaded, and starts its video. */
    private ActivityController<SPDVideoActivity> playVideo(Runnable show) throws Exception {
        String media = adServer.server.url("/media/ad.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media), new ShadowMediaPlayer.MediaInfo(10000, 0));
        Await.until(() -> heard.contains("loaded"));
        show.run();
        ActivityController<SPDVideoActivity> screen = Robolectric.buildActivity(SPDVideoActivity.class, nextScreen()).setup();
        SPDVideoPlayer player = screen.get().findViewById(R.id.video_player);
        player.videoView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        Await.until(() -> player.uiState == 2);
        return screen;
    }

    @Test
    public void loadFailuresReachTheListener() throws Exception {
        // video-nomedia fails to load with 403 as both code and message, and hits the VAST error
        // tracker with that code.
        RewardedVideoAd noMedia = new RewardedVideoAd(host, "video-nomedia");
        noMedia.setListener(rewardedListener);
        noMedia.load();
        Await.until(() -> !heard.isEmpty());
        awaitHits("/track/vast-error?code=403");
        assertFalse(noMedia.isReady());

        // no-content, empty and the empty placement fail with 1010, 1002 and 1003; each pass waits
        // for one new event so the order in heard is fixed.
        for (String placement : new String[]{"no-content", "empty", ""}) {
            int before = heard.size();
            RewardedVideoAd ad = new RewardedVideoAd(host, placement);
            ad.setListener(rewardedListener);
            ad.load();
            Await.until(() -> heard.size() > before);
        }
        awaitHits("/track/no-content-error?code=1010");
        // With the SDK marked not ready, load fails with 1004, and show on the never-loaded ad
        // reports play failed 1010.
        AdManager.getInstance().ready = false;
        RewardedVideoAd early = new RewardedVideoAd(host, "video-1");
        early.setListener(rewardedListener);
        early.load();
        early.show(host);
        assertEquals(List.of("failed 403 403", "failed 1010 load success,check failure,reason:content is null",
                "failed 1002 no fill", "failed 1003 placementId is empty", "failed 1004 sdk is not initialized",
                "play failed 1010"), heard);
    }
}
