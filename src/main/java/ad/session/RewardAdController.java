/*
 * Runs one ad request from loading to display and relays playback events. loadAd checks AdManager
 * state, builds a ConfigSnapshot and hands an AdOfferLoader to ThreadManager.execute with this
 * controller as its listener; results return through onItems or onStatus. onItems either passes
 * the result to StringDecoder, which answers in handleLoadResult, or builds SdkSettings itself
 * from inline HTML and caches a preloaded SafeWebView. The shared state is adInfo: isActive needs
 * it present and not finished, launchAdActivity registers this controller and opens a video or
 * interstitial activity, and most event callbacks send adInfo's tracking URLs before telling
 * listener.
 */
package ad.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import ads.core.AdActivityRegistry;
import ads.core.AdInfo;
import ads.core.AdManager;
import ads.core.AdViewCache;
import ads.core.EventSink;
import ads.core.ResultListener;
import ads.core.SafeWebView;
import ads.core.ThreadManager;
import ads.core.TrackingUrlSender;

import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import w.i.ad.activity.SPDInterstitialActivity;
import w.i.ad.activity.SPDVideoActivity;

public final class RewardAdController implements ResultListener, EventSink
{
    /**
     * Fixed for the controller's life. It is passed to StringDecoder and copied into inline-built
     * settings, where it keys AdViewCache.
     */
    public final String requestId;
    public final String placementId;
    public final Context context;
    public final EventSink listener;
    /**
     * Sent to the activity as the "isReward" extra, and sets the loader's retryCount to 0 for
     * reward ads and 1 otherwise.
     */
    public final boolean isReward;
    /**
     * The first item from the loader. It stays null until onItems runs, and onError falls back to
     * its extraUrls.
     */
    public AdInfo loadParams;
    /**
     * Settings of the loaded ad, null before any load. The finished flag is set once the ad is
     * shown or fails.
     */
    public SdkSettings adInfo;

    public RewardAdController(Context context, String placementId, EventSink eventSink, boolean isRewardVideo)
    {
        this.requestId = "KEY-" + UUID.randomUUID();
        this.context = context;
        this.placementId = placementId;
        this.listener = eventSink;
        this.isReward = isRewardVideo;
    }

    /**
     * Callback from StringDecoder.loadSettings. It expects loadParams to be set, which onItems
     * does first. adInfo is stored even on failure, so onError below reports through the settings'
     * error URLs; failed settings are marked finished, so isActive stays false and nothing is shown.
     */
    private void handleLoadResult(boolean success, SdkSettings adSettings, String errorMessage, int errorCode)
    {
        AdInfo info = loadParams;
        // Format, target and type always come from the raw load result and overwrite whatever the
        // decoded settings held.
        adSettings.adFormat = info.adFormat;
        adSettings.adTarget = info.adTarget;
        adSettings.adType = info.adType;
        adInfo = adSettings;
        if (success)
        {
            if (listener != null) {
                listener.onAdLoaded(null);
            }
        }
        else
        {
            adSettings.finished = true;
            onError(errorCode, errorMessage);
        }
    }

    @Override
    public final void onVideoError(int eventCode, String message)
    {
        if (listener != null) {
            // Always forwards code 1007 whatever eventCode arrives; only the message passes
            // through.
            listener.onVideoError(1007, message);
        }
    }

    @Override
    public final void setCode(int statusCode)
    {
    }

    @Override
    public final void onVideoProgress(int percent)
    {
        // Fires every track item whose eventCode equals the reported percent. For example, percent
        // 50 sends the URLs of all items with eventCode 50. Null items are skipped.
        if (adInfo != null && adInfo.trackItems != null)
        {
            List<SdkSettings.TrackItem> trackItems = adInfo.trackItems;
            for (SdkSettings.TrackItem item : trackItems)
            {
                if (item != null && item.eventCode == percent)
                {
                    TrackingUrlSender.sendTrackingUrls(item.urls);
                }
            }
        }
    }

    @Override
    public final void onAdClosed()
    {
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    public final void onAdClicked()
    {
        if (adInfo != null)
        {
            // Click URLs go out before the listener hears about the click.
            TrackingUrlSender.sendTrackingUrls(adInfo.clickUrls);
        }
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    @Override
    public final void onVideoSkipped()
    {
        // Only skip URLs are sent; listener hears nothing of a skip.
        if (adInfo != null)
        {
            TrackingUrlSender.sendTrackingUrls(adInfo.skipUrls);
        }
    }

    @Override
    public final void onAdLoaded(String name)
    {
        // The incoming name is dropped and null is forwarded.
        if (listener != null) {
            listener.onAdLoaded(null);
        }
    }

    @Override
    public final void onVideoStarted()
    {
        if (adInfo != null)
        {
            TrackingUrlSender.sendTrackingUrls(adInfo.creativeViewUrls);
        }
        if (listener != null) {
            listener.onVideoStarted();
        }
    }

    @Override
    public final void onVideoResumed()
    {
        if (adInfo != null)
        {
            TrackingUrlSender.sendTrackingUrls(adInfo.resumeUrls);
        }
    }

    @Override
    public final void onAdShown()
    {
        if (adInfo != null)
        {
            // Marks the ad used before sending impressions, so isActive turns false and a later
            // loadAd fetches a new ad instead of reporting this one.
            adInfo.finished = true;
            TrackingUrlSender.sendTrackingUrls(adInfo.impressionUrls);
        }
        if (listener != null) {
            listener.onAdShown();
        }
    }

    @Override
    public final void close()
    {
    }

    @Override
    public final void onVideoCompleted()
    {
        if (adInfo != null)
        {
            TrackingUrlSender.sendTrackingUrls(adInfo.completeUrls);
        }
        if (listener != null) {
            listener.onVideoCompleted();
        }
    }

    @Override
    public final void onError(int errorCode, String errorMessage)
    {
        // Prefers the loaded settings' error URLs and falls back to the raw load result's
        // extraUrls. With neither present, only the listener is told. The URLs' error code
        // placeholder gets the numeric errorCode.
        if (adInfo != null)
        {
            TrackingUrlSender.sendTrackingUrls(TrackingUrlSender.replaceErrorCode(String.valueOf(errorCode), adInfo.errorUrls));
        }
        else if (loadParams != null)
        {
            TrackingUrlSender.sendTrackingUrls(TrackingUrlSender.replaceErrorCode(String.valueOf(errorCode), loadParams.extraUrls));
        }
        if (listener != null) {
            listener.onError(errorCode, errorMessage);
        }
    }

    @Override
    public final void dispose()
    {
        // Sends close URLs only. Listener is told of closing through onAdClosed, not here.
        if (adInfo != null)
        {
            TrackingUrlSender.sendTrackingUrls(adInfo.closeUrls);
        }
    }

    public final void launchAdActivity(Activity activity)
    {
        // Does nothing unless an ad is loaded and not yet shown.
        if (isActive())
        {
            // Any exception from registration or starting the activity is caught and dropped, so a
            // failed launch produces no callback.
            try
            {
                AdActivityRegistry registry = AdActivityRegistry.getInstance();
                // The controller is registered under the settings' requestId while holding the
                // registry lock. Registration is skipped when that id is empty.
                String requestId = adInfo.requestId;
                if (!TextUtils.isEmpty(requestId))
                {
                    synchronized (registry.lock)
                    {
                        registry.activities.put(requestId, this);
                    }
                }
                Intent intent = new Intent();
                // HTML content is shown as an interstitial, anything else as a video
                if (adInfo.metaInfo == null || TextUtils.isEmpty(adInfo.metaInfo.html))
                {
                    intent.setClass(context, SPDVideoActivity.class);
                }
                else
                {
                    intent.setClass(context, SPDInterstitialActivity.class);
                }
                intent.putExtra("videoData", adInfo);
                intent.putExtra("isReward", isReward);
                safedkStartActivity(activity, intent);
            }
            catch (Exception e)
            {
            }
        }
    }

    public final boolean isActive()
    {
        // True only between a successful load and onAdShown. Failed settings are also marked
        // finished.
        return adInfo != null && !adInfo.finished;
    }

    public final void loadAd()
    {
        // Checks run in order: SDK not ready gives 1004, an unshown loaded ad is reported as
        // loaded with no new request, an empty appId gives 1003, and an empty placementId gives
        // 1003.
        if (!AdManager.getInstance().ready)
        {
            onError(1004, "sdk is not initialized");
        }
        else if (isActive())
        {
            if (listener != null) {
                listener.onAdLoaded(null);
            }
        }
        else if (TextUtils.isEmpty(AdManager.getInstance().appId))
        {
            onError(1003, "appId is empty");
        }
        else if (!TextUtils.isEmpty(placementId))
        {
            String appId = AdManager.getInstance().appId;
            String channel = AdManager.getInstance().channel;
            boolean enableLog = AdManager.getInstance().testMode;
            ConfigSnapshot.ConfigBuilder builder = new ConfigSnapshot.ConfigBuilder();
            builder.appName = appId;
            builder.deviceModel = channel;
            builder.region = placementId;
            builder.sdkVersion = 35;
            builder.channel = "3.7.6.1";
            builder.debugEnabled = enableLog;
            builder.retryCount = !isReward ? 1 : 0;
            ConfigSnapshot request = new ConfigSnapshot(builder);
            AdOfferLoader loadThread = new AdOfferLoader(context, request);
            // Set before execute so the loader's results reach onItems or onStatus.
            loadThread.listener = this;
            ThreadManager.execute(loadThread);
        }
        else
        {
            onError(1003, "placementId is empty");
        }
    }

    @Override
    public final void onStatus(int errorCode, String errorMessage)
    {
        // On a first load both adInfo and loadParams are still null, so no error URLs fire and
        // only listener is told.
        onError(errorCode, errorMessage);
    }

    @Override
    public final void onItems(@NonNull ArrayList items)
    {
        // Only the first item is used. An empty list throws IndexOutOfBoundsException here.
        loadParams = (AdInfo) items.get(0);
        if (!TextUtils.isEmpty(loadParams.adId))
        {
            // A non-empty adId sends the item to StringDecoder. The outcome arrives in
            // handleLoadResult, which sets adInfo.
            StringDecoder.loadSettings(context, loadParams, requestId, this::handleLoadResult);
        }
        else if (loadParams.adSource == null || TextUtils.isEmpty(loadParams.adSource.html))
        {
            // Without an adId the item must carry inline HTML; otherwise the load fails with 1010.
            onError(1010, "load success,check failure,reason:content is null");
        }
        else
        {
            // Settings are built from the load result, copying only requestId, metaInfo, format
            // and the click, impression and error URL lists. Each list is copied into a new
            // ArrayList rather than shared.
            SdkSettings settings = new SdkSettings();
            settings.requestId = requestId;
            settings.metaInfo = loadParams.adSource;
            settings.adFormat = loadParams.adFormat;
            if (loadParams.clickUrls != null)
            {
                settings.clickUrls = new ArrayList<>();
                settings.clickUrls.addAll(loadParams.clickUrls);
            }
            if (loadParams != null && loadParams.impressionUrls != null)
            {
                settings.impressionUrls = new ArrayList<>();
                settings.impressionUrls.addAll(loadParams.impressionUrls);
            }
            if (loadParams != null && loadParams.extraUrls != null)
            {
                settings.errorUrls = new ArrayList<>();
                settings.errorUrls.addAll(loadParams.extraUrls);
            }
            adInfo = settings;
            if (adInfo.metaInfo != null && !TextUtils.isEmpty(adInfo.metaInfo.html))
            {
                // The HTML is preloaded into a SafeWebView and stored in AdViewCache under the
                // settings' requestId, under the cache lock.
                SafeWebView web = new SafeWebView(context);
                web.loadHtmlData(adInfo.metaInfo.html);
                // lazily create the shared view cache
                if (AdViewCache.instance == null)
                {
                    // The second null check inside the lock stops two threads that both saw null
                    // from each creating a cache.
                    synchronized (AdViewCache.class)
                    {
                        if (AdViewCache.instance == null)
                        {
                            AdViewCache.instance = new AdViewCache();
                        }
                    }
                }
                AdViewCache cache = AdViewCache.instance;
                String requestId = adInfo.requestId;
                if (!TextUtils.isEmpty(requestId))
                {
                    synchronized (cache.lock)
                    {
                        cache.webViews.put(requestId, web);
                    }
                }
            }
            if (listener != null) {
                // onAdLoaded(null) is the "ad ready" signal here, as in handleLoadResult and loadAd.
                listener.onAdLoaded(null);
            }
        }
    }

    // Starts the activity, logging the call for SafeDK
    public static void safedkStartActivity(Activity activity, Intent intent)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent returns without starting anything; launchAdActivity always passes a new
        // Intent.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
