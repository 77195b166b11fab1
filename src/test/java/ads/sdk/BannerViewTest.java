/*
 * Exercises BannerView end to end against the local ad server under Robolectric: loading, showing
 * once visible, the impression, clicks, the AdChoice icon, reloading, visibility rules and load
 * errors. setUp builds an activity hosting a 300x100 banner, initialises SdkConfig and makes the
 * window count as visible. It also records each listener callback as a string in events. load sets
 * the placement, starts a load and waits for one more event. tearDown restores the AdManager
 * fields that loadErrorsReachTheListener changes, since the manager is a singleton shared by
 * tests.
 */
package ads.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import ads.core.AdManager;
import ads.core.SafeWebView;
import ads.core.ViewVisibility;
import testing.AdServerRule;
import testing.Await;
import w.i.ad.view.AdChoiceView;

@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {

    @Rule
    public final AdServerRule adServer = new AdServerRule();

    private Activity activity;
    private BannerView banner;
    /**
     * Callbacks in arrival order; tests compare whole lists and wait on its size, so an extra or
     * missing event fails them.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        activity = controller.get();
        SdkConfig.getInstance().init(activity.getApplication(), "adx-app-1");
        banner = new BannerView(activity);
        // A fixed 300x100 size gives taps known targets, with the middle on the page and the
        // top-left corner on the icon, and gives the visibility checks a known area.
        activity.setContentView(banner, new FrameLayout.LayoutParams(300, 100));
        controller.start().resume().visible();
        // The window manager makes the app's window visible on a device; Robolectric leaves it hidden.
        ReflectionHelpers.callInstanceMethod(banner.getViewRootImpl(), "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        banner.setBannerAdListener(new BannerAdListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdError(AdError adError) {
                events.add("error " + adError.getCode());
            }

            @Override
            public void onAdClicked() {
                events.add("clicked");
            }

            @Override
            public void onAdShown(String placementId) {
                events.add("shown " + placementId);
            }
        });
    }

    @After
    public void tearDown() {
        AdManager.getInstance().ready = true;
        AdManager.getInstance().appId = "adx-app-1";
    }

    private void load(String placementId) throws InterruptedException {
        // Read before load so the wait ends only on an event that came after this call.
        int before = events.size();
        banner.setPlacementId(placementId);
        banner.load();
        Await.until(() -> events.size() > before);
    }

    @Test
    public void loadsAndShowsWhenVisibleThenClicks() throws Exception {
        // Right after load only loaded has arrived; shown comes later as its own event once the
        // banner is displayed.
        load("html-1");
        assertEquals(List.of("loaded"), events);
        assertEquals(1.25, banner.getEcpm(), 0);
        assertEquals("html-1", banner.getPlacementId());

        // Waiting for a second event waits for shown; by then the page is child 0 and the AdChoice
        // icon child 1.
        Await.until(() -> events.size() == 2);
        assertEquals("shown html-1", events.get(1));
        SafeWebView page = (SafeWebView) banner.getChildAt(0);
        assertTrue(shadowOf((WebView) page).getLastLoadDataWithBaseURL().data.contains("Play"));
        assertTrue(banner.getChildAt(1) instanceof AdChoiceView);
        Await.until(() -> adServer.server.hits().contains("/track/imp"));

        // A tap in the middle reaches the page, which follows its link as a browser engine would.
        // Robolectric's WebView keeps a 0x0 frame; it gets the banner's size, as on a device.
        ReflectionHelpers.setField(page, "mRight", banner.getWidth());
        ReflectionHelpers.setField(page, "mBottom", banner.getHeight());
        String landing = adServer.server.url("/redirect?to=market://details?id=com.example.game");
        // Returning true consumes every event but ACTION_UP; on ACTION_UP the page's WebViewClient
        // is asked to handle the landing redirect, as a link in the page would.
        page.setOnTouchListener((v, e) -> e.getAction() != MotionEvent.ACTION_UP
                || shadowOf((WebView) page).getWebViewClient().shouldOverrideUrlLoading(page, landing));
        // (150, 50) is the centre of the 300x100 banner, away from the icon in the corner.
        tap(150, 50);
        assertEquals("clicked", events.get(2));
        // The redirect ends at a market link, expected to open through an ACTION_VIEW intent, and
        // both click trackers must be hit.
        Await.until(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example.game", opened.getDataString());
        Await.until(() -> adServer.server.hits().containsAll(List.of("/track/click", "/track/click2")));

        // A tap on the AdChoice icon, at the top left, opens its link and is no ad click.
        tap(5, 5);
        // events stays at three after this tap, as the later size check confirms, so the icon
        // opens its own link without reporting an ad click.
        Await.until(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        assertEquals(adServer.server.url("/track/about-ads"), shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());

        // Shown once: later layouts send no second impression.
        banner.requestLayout();
        // Sleeping and then idling gives any delayed visibility check time to run before
        // impressions are counted; exactly one must exist.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, events.size());
        assertEquals(1, adServer.server.hits().stream().filter("/track/imp"::equals).count());

        // A second load on the same view asks for a new ad and shows it.
        load("html-2");
        assertEquals("loaded", events.get(3));
        assertEquals(0.8, banner.getEcpm(), 0);
        // The newest request the server received belongs to this reload, so its placement must be
        // html-2.
        List<JsonObject> requests = adServer.server.requests();
        assertEquals("html-2", requests.get(requests.size() - 1).getAsJsonObject("phead").get("pd").getAsString());
        Await.until(() -> events.size() == 5);
        assertEquals("shown html-2", events.get(4));
        Await.until(() -> adServer.server.hits().contains("/track/imp2"));
    }

    private void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aHiddenBannerShowsNothing() throws Exception {
        // A GONE banner still loads, but even after waiting and idling it must add no views and
        // report no shown.
        banner.setVisibility(View.GONE);
        load("html-1");
        Thread.sleep(400);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded"), events);
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void visibilityThresholds() throws Exception {
        // The first wait covers the layout still being pending; after that, half alpha alone must
        // make the banner count as not visible.
        Await.until(() -> ViewVisibility.isViewVisible(banner));
        banner.setAlpha(0.5f);
        assertFalse(ViewVisibility.isViewVisible(banner));
        banner.setAlpha(1f);

        View cover = new View(activity);
        // Both views sit at the top left, so a 300x60 cover hides 60 of the banner's 100 rows and
        // a 300x40 cover hides 40. The first must make the banner not visible and the second
        // visible, so the covered-share limit lies between 40% and 60%.
        activity.addContentView(cover, new FrameLayout.LayoutParams(300, 60));
        Await.until(() -> !ViewVisibility.isViewVisible(banner));
        cover.setLayoutParams(new FrameLayout.LayoutParams(300, 40));
        Await.until(() -> ViewVisibility.isViewVisible(banner));

        // Shrunk to 10x10 the banner is no longer visible, even uncovered and opaque.
        banner.setLayoutParams(new FrameLayout.LayoutParams(10, 10));
        Await.until(() -> !ViewVisibility.isViewVisible(banner));
    }

    @Test
    public void loadErrorsReachTheListener() throws Exception {
        load("empty");
        // Not ready gives 1004, and a null appId and an empty placement both give 1003.
        // FullScreenAdsTest pairs 1004 with sdk is not initialized and 1003 with an empty
        // placementId.
        AdManager.getInstance().ready = false;
        load("html-1");
        AdManager.getInstance().ready = true;
        AdManager.getInstance().appId = null;
        load("html-1");
        AdManager.getInstance().appId = "adx-app-1";
        load("");
        assertEquals(List.of("error 1002", "error 1004", "error 1003", "error 1003"), events);
        // Failed loads leave the eCPM at 0, and a banner never given a placement returns null for
        // it.
        assertEquals(0, banner.getEcpm(), 0);
        assertNull(new BannerView(activity).getPlacementId());
    }
}
