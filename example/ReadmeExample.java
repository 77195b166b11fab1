/*
 * Drives every library of the program end to end under Robolectric, which plays the Android
 * framework and the host app, while local servers answer the network calls. Each callback appends
 * one line to a shared list, and the string form of await polls that list while idling the main
 * looper, so asynchronous results print in the order the steps run. The steps run in a fixed
 * order: server urls and the analytics library, small libraries, analytics calls, SDK init,
 * banner, interstitial and rewarded video, sign-in, adapters, views and models, then teardown of
 * the library and the servers.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.HODO.HODOAdListener;
import com.facebook.ads.kwai.KwaiVideoAdapter;
import com.facebook.internal.common.BooleanTypeAdapter;
import com.facebook.internal.lib.FBLib;
import com.google.gson.GsonBuilder;
import com.google.protobuf.ByteString;
import com.kwai.network.sdk.KwaiAdSDK;
import com.unity3d.scar.adapter.common.i_2;

import net.garrimex.config.GarriMexContext;
import net.garrimex.data.logic.auth.AuthTokenHelper;
import net.garrimex.event.Dispatcher;
import net.garrimex.event.EventType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import a.a.alaz.c.JniHelper;
import ad.session.AdResponse;
import ads.adapter.ScarAdapter;
import ads.core.SerializableList;
import ads.core.VideoPlayerManager;
import ads.sdk.AdError;
import ads.sdk.BannerAdListener;
import ads.sdk.BannerView;
import ads.sdk.InterstitialAd;
import ads.sdk.InterstitialAdListener;
import ads.sdk.RewardedVideoAd;
import ads.sdk.RewardedVideoAdListener;
import ads.sdk.SdkConfig;
import adload.AdMetadata;
import app.host.AdSlotConfig;
import app.net.StatClient;
import app.net.StrategyClient;
import app.net.TokenClient;
import app.priority.PriorityMapping;
import app.transport.Priority;
import app.usagetime.UsageStore;
import app.web.JsBridge;
import app.web.PageRegistry;
import coroutines.util.CoroutineUtils;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import menu.MenuConfig;
import menu.MenuHelper;
import model.AnchorModel;
import settings.ApiUrls;
import settings.AppConfig;
import settings.UserSession;
import standin.AdServer;
import standin.AnalyticsServer;
import standin.AuthServer;
import ui.popup.PopupMenuController;
import unnamed.ByteStringStoreOuterClass.ByteStringStore;
import w.i.ad.R;
import w.i.ad.activity.SPDInterstitialActivity;
import w.i.ad.activity.SPDVideoActivity;
import w.i.ad.widget.video.SPDVideoPlayer;

/**
 * The README example: Robolectric plays Android and the host app. It starts the stand-in servers,
 * initialises each SDK and calls each one's entry points, printing what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExample {

    /**
     * Every listener in the run adds a line here, and await(String) searches it by prefix, so a
     * line's wording is what later steps match on.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Prefixes the area in brackets, e.g. print("libs", "x") prints "[libs] x".
     */
    private static void print(String area, String line) {
        System.out.println("[" + area + "] " + line);
    }

    /**
     * Polls up to 500 times; each round advances the main looper's clock by 20 ms and sleeps 20 ms
     * so background threads can progress, giving at most about 10 s of real time. It never throws
     * on timeout; a missing result shows only in what the caller prints next.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Returns the first heard line that starts with the prefix, or "<prefix>: nothing came" after
     * the timeout, so a missing callback appears in the output instead of failing the run. Because
     * it takes the first match, each prefix used below picks out exactly one event.
     */
    private String await(String prefix) throws InterruptedException {
        await(() -> heard.stream().anyMatch(h -> h.startsWith(prefix)));
        return heard.stream().filter(h -> h.startsWith(prefix)).findFirst().orElse(prefix + ": nothing came");
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AnalyticsServer analytics = new AnalyticsServer();
        // The offers file is resolved against the working directory, so the run must start from
        // the folder that holds example/.
        AdServer adServer = new AdServer(new File("example/offers.json"));
        AuthServer authServer = new AuthServer(3600_000);
        // The host's Application.onCreate starts the analytics library before any screen.
        StatClient.url = analytics.url("/stat/log");
        // The three client urls are static fields set before onApplicationCreate, so every later
        // FBLib call reaches the local analytics server on its /stat/log, /strategy and /token
        // paths.
        StrategyClient.url = analytics.url("/strategy");
        TokenClient.url = analytics.url("/token");
        FBLib.onApplicationCreate(app);
        // setup() takes this plain Activity through create, start and resume; it is reused as the
        // host for the fullscreen ads, the adapters and the popup menu.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Small libraries
        print("libs", "PriorityMapping.toValue(HIGHEST) = " + PriorityMapping.toValue(Priority.HIGHEST));
        // Round trip: builds the message around the UTF-8 bytes of "hello", serialises it, and the
        // next line parses those bytes back and prints the text.
        byte[] stored = ByteStringStore.newBuilder().setData(ByteString.copyFromUtf8("hello")).build().toByteArray();
        print("libs", "ByteStringStore parsed back: " + ByteStringStore.parseFrom(stored).getData().toStringUtf8());
        // Gson uses BooleanTypeAdapter for Boolean here, so the printed value is how that adapter
        // reads the JSON string "yes".
        print("libs", "BooleanTypeAdapter reads \"yes\" as " + new GsonBuilder().registerTypeAdapter(Boolean.class, new BooleanTypeAdapter()).create().fromJson("\"yes\"", Boolean.class));
        // Builds a coroutine from a lambda with receiver "coroutine", then resumes it with Unit to
        // start it; the completion prints whatever result it is resumed with.
        CoroutineUtils.createCoroutine((receiver, completion) -> "ran with " + receiver, "coroutine", new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                // An empty context has no interceptor, so nothing in it moves the completion onto
                // another thread.
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                print("libs", "CoroutineUtils completion got: " + result);
            }
        }).resumeWith(kotlin.Unit.INSTANCE);

        // Analytics and H5 pages
        FBLib.trackImmediately("level_start", "level", 3);
        // Checked at the server rather than through a callback: waits until a /stat/log body
        // containing "level_start" has arrived.
        await(() -> analytics.received("/stat/log").stream().anyMatch(log -> log.contains("level_start")));
        // findFirst().get() throws NoSuchElementException if the wait above ran out with no
        // matching log.
        print("analytics", "log collector received: " + analytics.received("/stat/log").stream().filter(log -> log.contains("level_start")).findFirst().get());
        // The id is quoted so an empty or null id is still visible in the output.
        FBLib.initGAID(gaid -> heard.add("gaid: \"" + gaid + "\""));
        print("analytics", await("gaid"));
        // The strategy id is read from FBLib inside the callback, so it shows what the fetch left
        // stored.
        FBLib.fetchRemoteStrategy("device-1", (ok, strategies) -> heard.add("strategy: " + ok + ", vid = " + FBLib.getStrategyId()));
        print("analytics", await("strategy"));
        FBLib.login((ok, rsp) -> heard.add("token: " + rsp.token));
        print("analytics", await("token"));
        // JsBridge(1) reads the config registered under page id 1, so the put must come first.
        PageRegistry.put(1, new AdSlotConfig("banner-home", "dark"));
        print("analytics", "JsBridge.getPageConfig() = " + new JsBridge(1).getPageConfig());
        // Waits until the usage store has counted some time, then prints the total in
        // milliseconds.
        await(() -> UsageStore.INSTANCE.getTotalTime() > 0);
        print("analytics", "usage time today so far (ms): " + UsageStore.INSTANCE.getTotalTime());

        // Ad SDK core
        SdkConfig.getInstance().init(app, "adx-app-1");
        SdkConfig.getInstance().setDebugMode(true);
        print("ads", "SDK version " + SdkConfig.getInstance().getVersion() + ", JniHelper.getName = " + JniHelper.getName("a", "b"));

        // Banner
        ActivityController<Activity> bannerScreen = Robolectric.buildActivity(Activity.class).create();
        BannerView banner = new BannerView(bannerScreen.get());
        bannerScreen.get().setContentView(banner, new FrameLayout.LayoutParams(300, 100));
        bannerScreen.start().resume().visible();
        // The window manager makes the app's window visible on a device; Robolectric leaves it hidden.
        ReflectionHelpers.callInstanceMethod(banner.getViewRootImpl(), "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // Placement and listener are set before load(), since the listener is the only thing that
        // reports into heard.
        banner.setPlacementId("banner-home");
        banner.setBannerAdListener(new BannerAdListener() {
            @Override
            public void onAdLoaded() {
                heard.add("banner loaded, ecpm " + banner.getEcpm());
            }

            @Override
            public void onAdError(AdError adError) {
                heard.add("banner error " + adError.getCode());
            }

            @Override
            public void onAdClicked() {
                heard.add("banner clicked");
            }

            @Override
            public void onAdShown(String placementId) {
                heard.add("banner shown in " + placementId);
            }
        });
        // Loaded is reported first; shown follows only once the banner's window is visible.
        banner.load();
        print("banner", await("banner loaded"));
        print("banner", await("banner shown"));
        // The ad's WebView is the banner's first child; passing the ad server's redirect url to
        // its client's shouldOverrideUrlLoading plays a user tapping a link in the ad.
        WebView page = (WebView) banner.getChildAt(0);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, adServer.url("/redirect?to=market://details?id=com.example.puzzle"));
        print("banner", await("banner clicked"));
        // Robolectric records started activities instead of launching them; the wait ends once the
        // market intent is recorded, and getNextStartedActivity then removes it from the queue.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        print("banner", "opened " + shadowOf(app).getNextStartedActivity().getDataString());

        // Interstitial and rewarded video
        InterstitialAd interstitial = new InterstitialAd(activity, "interstitial-level");
        interstitial.setListener(new InterstitialAdListener() {
            public void onInterstitialAdClicked() { heard.add("interstitial clicked"); }
            public void onInterstitialAdClose() { heard.add("interstitial closed"); }
            public void onInterstitialAdLoadFail(AdError e) { heard.add("interstitial failed " + e.getCode()); }
            public void onInterstitialAdLoaded() { heard.add("interstitial loaded"); }
            public void onInterstitialAdShow() { heard.add("interstitial shown"); }
            public void onInterstitialAdVideoEnd() { heard.add("interstitial video end"); }
            public void onInterstitialAdVideoError(AdError e) { heard.add("interstitial video error"); }
            public void onInterstitialAdVideoStart() { heard.add("interstitial video start"); }
        });
        interstitial.load();
        print("fullscreen", await("interstitial loaded"));
        // show() only records an intent for SPDInterstitialActivity; the next line builds that
        // activity from the recorded intent and runs it to resumed, which is what makes the shown
        // callback fire.
        interstitial.show(activity);
        ActivityController<SPDInterstitialActivity> htmlScreen = Robolectric.buildActivity(SPDInterstitialActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        print("fullscreen", await("interstitial shown"));
        // Taps the screen's close button, then tears the screen down before waiting for the close
        // callback.
        htmlScreen.get().findViewById(R.id.ad_close).performClick();
        htmlScreen.pause().stop().destroy();
        print("fullscreen", await("interstitial closed"));

        // ShadowMediaPlayer only plays sources it knows; this registers the ad server's video with
        // a 6000 ms duration and no preparation delay so the player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(adServer.url("/media/puzzle.mp4")), new ShadowMediaPlayer.MediaInfo(6000, 0));
        RewardedVideoAd rewarded = new RewardedVideoAd(activity, "rewarded-coins");
        rewarded.setListener(new RewardedVideoAdListener() {
            public void onReward() { heard.add("rewarded: reward"); }
            public void onRewardedVideoAdClosed() { heard.add("rewarded closed"); }
            public void onRewardedVideoAdFailed(AdError e) { heard.add("rewarded failed " + e.getCode()); }
            // The ecpm is read inside the callback, when the ad has loaded.
            public void onRewardedVideoAdLoaded() { heard.add("rewarded loaded, ecpm " + rewarded.getEcpm()); }
            public void onRewardedVideoAdPlayClicked() { heard.add("rewarded clicked"); }
            public void onRewardedVideoAdPlayEnd() { heard.add("rewarded play end"); }
            public void onRewardedVideoAdPlayFailed(AdError e) { heard.add("rewarded play failed"); }
            public void onRewardedVideoAdPlayStart() { heard.add("rewarded play start"); }
        });
        rewarded.load();
        print("fullscreen", await("rewarded loaded"));
        // Same pattern as the interstitial: show() records an intent and the video screen is built
        // from it.
        rewarded.show(activity);
        Intent videoIntent = shadowOf(app).getNextStartedActivity();
        ActivityController<SPDVideoActivity> videoScreen = Robolectric.buildActivity(SPDVideoActivity.class, videoIntent).setup();
        SPDVideoPlayer player = videoScreen.get().findViewById(R.id.video_player);
        // The device's renderer makes the video's texture available.
        player.videoView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        print("fullscreen", await("rewarded play start"));
        print("fullscreen", await("rewarded: reward"));
        videoScreen.get().findViewById(R.id.ad_close).performClick();
        videoScreen.pause().stop().destroy();
        // After the close, a null mediaPlayer in VideoPlayerManager shows the player was released.
        print("fullscreen", await("rewarded closed") + "; media player released: " + (VideoPlayerManager.getInstance().mediaPlayer == null));
        // Waits for the ad server to record the video-complete tracking hit, then prints every
        // path it was hit on.
        await(() -> adServer.hits().contains("/track/video-complete"));
        print("ads", "tracking hits at the ad server: " + adServer.hits());

        // Sign-in helper
        GarriMexContext.getInstance().setContext(app);
        AppConfig.appId = "puzzle-app";
        UserSession.userId = "player-1";
        ApiUrls.authToken = authServer.url();
        // The USER_LOGIN handler takes args[0] as the login code and reads the token UserSession
        // holds at that moment.
        Dispatcher.getInstance().register(EventType.USER_LOGIN, (type, args) -> heard.add("login code " + args[0] + ", token " + UserSession.token));
        AuthTokenHelper.getInstance().setRequireCallback(true);
        AuthTokenHelper.getInstance().login();
        print("sign-in", await("login code"));
        // Checked once after login and again after logout, so the two lines show the token state
        // before and after.
        print("sign-in", "isTokenAvailable = " + AuthTokenHelper.isTokenAvailable());
        AuthTokenHelper.getInstance().logout();
        print("sign-in", "after logout, isTokenAvailable = " + AuthTokenHelper.isTokenAvailable());

        // Adapters
        KwaiAdSDK.prices.put("kwai-rewarded", "1.75");
        KwaiVideoAdapter kwai = new KwaiVideoAdapter("kwai-rewarded", activity);
        kwai.setListener(new HODOAdListener() {
            public void onAdLoaded(double price) { heard.add("kwai loaded at " + price); }
            public void onAdLoadFailed(int code, String message) { heard.add("kwai load failed " + code); }
            public void onAdShow() { heard.add("kwai shown"); }
            public void onAdShowFailed(int code, String message) { heard.add("kwai show failed " + code); }
            public void onAdClicked() { heard.add("kwai clicked"); }
            public void onAdClosed() { heard.add("kwai closed"); }
            public void onReward() { heard.add("kwai reward"); }
        });
        // Load, show and finishing the rewarded ad run back to back; the four events are then
        // awaited in the order loaded, shown, reward, closed and printed on one line.
        kwai.load();
        kwai.show();
        kwai.rewardedAd.finish();
        print("adapters", await("kwai loaded") + "; " + await("kwai shown") + "; " + await("kwai reward") + "; " + await("kwai closed"));
        // The lambda turns each error into a "scar error" line so failures reach the output.
        ScarAdapter scar = new ScarAdapter(error -> heard.add("scar error " + error.message), "4.2.0");
        scar.e(activity, new AdMetadata("scar-interstitial"), new i_2() {
            public void onAdLoaded() { heard.add("scar interstitial loaded"); }
            public void onAdFailedToLoad(int code, String message) { heard.add("scar failed " + message); }
        });
        print("adapters", await("scar interstitial loaded") + ", kept under " + scar.b.keySet());
        RelativeLayout bannerLayout = new RelativeLayout(activity);
        // Loads into bannerLayout with width 320 and height 50; the layout's first child is
        // measured afterwards.
        scar.c(activity, bannerLayout, new AdMetadata("scar-banner"), 320, 50, new com.unity3d.scar.adapter.common.g() {
            public void onAdLoaded() { heard.add("scar banner loaded"); }
            public void onAdFailedToLoad(int code, String message) { heard.add("scar banner failed"); }
        });
        String bannerLoad = await("scar banner loaded");
        // The first child's layout params are printed next to the 320 and 50 passed in, so any
        // size change shows up.
        android.view.ViewGroup.LayoutParams bannerSize = bannerLayout.getChildAt(0).getLayoutParams();
        print("adapters", bannerLoad + ", a " + bannerSize.width + "x" + bannerSize.height + " view in its layout");

        // Views and models
        android.widget.Button anchorView = new android.widget.Button(activity);
        activity.setContentView(anchorView);
        PopupMenuController menu = new PopupMenuController();
        AnchorModel anchor = new AnchorModel(0, 8);
        menu.show(anchorView, anchor, new MenuConfig("Share", "Report"), new MenuHelper((index, item) -> heard.add("menu picked " + item)));
        print("views", "menu showing = " + menu.isShowing());
        ((android.view.ViewGroup) menu.popupWindow.getContentView()).getChildAt(0).performClick();
        print("views", await("menu picked") + ", showing after = " + menu.isShowing() + ", anchor shown = " + anchor.menuShown);
        // One item whose material list holds one name; writeObject succeeds only if every object
        // reachable from the response is Serializable, and throws NotSerializableException
        // otherwise.
        AdResponse response = new AdResponse();
        AdResponse.AdItem item = new AdResponse.AdItem();
        item.material = new SerializableList<>();
        item.material.add("banner.png");
        response.adItems.add(item);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(response);
        print("views", "AdResponse serialised to " + bytes.size() + " bytes");

        // The library is shut down first, then the three servers stop.
        FBLib.onApplicationTerminate(app);
        analytics.stop();
        adServer.stop();
        authServer.stop();
    }
}
