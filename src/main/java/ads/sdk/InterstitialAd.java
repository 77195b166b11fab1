package ads.sdk;

import ad.session.RewardAdController;

import android.app.Activity;
import android.content.Context;

import ads.core.AdInfo;
import ads.core.DebugLog;
import ads.core.EventSink;
import ads.core.StringBuilderUtil;

/**
 * Wraps a RewardAdController built with false as its last argument, where RewardedVideoAd passes
 * true. Controller events arrive through the EventSink made here and are mapped to
 * InterstitialAdListener calls.
 */
public class InterstitialAd {
    private final RewardAdController controller;
    private InterstitialAdListener listener;

    /**
     * The EventSink reads the controller and listener through these accessors at the moment an
     * event fires. A listener set after construction therefore still receives later events.
     */
    public static RewardAdController getController(InterstitialAd ad) {
        return ad.controller;
    }

    public static InterstitialAdListener getListener(InterstitialAd ad) {
        return ad.listener;
    }

    public InterstitialAd(Context context, String placementId) {
        // The callback is created before controller is assigned. Its null checks cover any event
        // that arrives before the field is set.
        EventSink callback = createCallback();
        this.controller = new RewardAdController(context, placementId, callback, false);
    }

    /**
     * Each event goes to the matching InterstitialAdListener call, and onError is a load failure.
     * setCode, onVideoProgress, onVideoSkipped, onVideoResumed, close and dispose are ignored.
     */
    private EventSink createCallback() {
        return new EventSink() {
            @Override
            public void onError(int code, String message) {
                if (InterstitialAd.getController(InterstitialAd.this) != null) {
                    DebugLog.log(StringBuilderUtil.newBuilder("ins error, id = ").append(InterstitialAd.getController(InterstitialAd.this).placementId).toString());
                }
                if (InterstitialAd.getListener(InterstitialAd.this) != null) {
                    InterstitialAd.getListener(InterstitialAd.this).onInterstitialAdLoadFail(new AdError(code, message));
                }
            }

            @Override
            public void onAdLoaded(String value) {
                if (InterstitialAd.getController(InterstitialAd.this) != null) {
                    DebugLog.log(StringBuilderUtil.newBuilder("ins loaded, id = ").append(InterstitialAd.getController(InterstitialAd.this).placementId).toString());
                }
                if (InterstitialAd.getListener(InterstitialAd.this) != null) {
                    InterstitialAd.getListener(InterstitialAd.this).onInterstitialAdLoaded();
                }
            }

            @Override
            public void onAdShown() {
                if (InterstitialAd.getController(InterstitialAd.this) != null) {
                    DebugLog.log(StringBuilderUtil.newBuilder("ins show, id = ").append(InterstitialAd.getController(InterstitialAd.this).placementId).toString());
                }
                if (InterstitialAd.getListener(InterstitialAd.this) != null) {
                    InterstitialAd.getListener(InterstitialAd.this).onInterstitialAdShow();
                }
            }

            @Override
            public void onAdClosed() {
                if (InterstitialAd.getController(InterstitialAd.this) != null) {
                    DebugLog.log(StringBuilderUtil.newBuilder("ins close, id = ").append(InterstitialAd.getController(InterstitialAd.this).placementId).toString());
                }
                if (InterstitialAd.getListener(InterstitialAd.this) != null) {
                    InterstitialAd.getListener(InterstitialAd.this).onInterstitialAdClose();
                }
            }

            @Override
            public void onAdClicked() {
                if (InterstitialAd.getController(InterstitialAd.this) != null) {
                    DebugLog.log(StringBuilderUtil.newBuilder("ins click, id = ").append(InterstitialAd.getController(InterstitialAd.this).placementId).toString());
                }
                if (InterstitialAd.getListener(InterstitialAd.this) != null) {
                    InterstitialAd.getListener(InterstitialAd.this).onInterstitialAdClicked();
                }
            }

            @Override
            public void onVideoStarted() {
                // Unlike the other forwarded events, video start writes no log line.
                if (InterstitialAd.getListener(InterstitialAd.this) != null) {
                    InterstitialAd.getListener(InterstitialAd.this).onInterstitialAdVideoStart();
                }
            }

            @Override
            public void onVideoCompleted() {
                if (InterstitialAd.getController(InterstitialAd.this) != null) {
                    DebugLog.log(StringBuilderUtil.newBuilder("ins play end, id = ").append(InterstitialAd.getController(InterstitialAd.this).placementId).toString());
                }
                if (InterstitialAd.getListener(InterstitialAd.this) != null) {
                    InterstitialAd.getListener(InterstitialAd.this).onInterstitialAdVideoEnd();
                }
            }

            @Override
            public void onVideoError(int code, String message) {
                if (InterstitialAd.getController(InterstitialAd.this) != null) {
                    // Only the play failure log includes the error message.
                    DebugLog.log(StringBuilderUtil.newBuilder("ins play failed, id = ").append(InterstitialAd.getController(InterstitialAd.this).placementId).append(", error = ").append(message).toString());
                }
                if (InterstitialAd.getListener(InterstitialAd.this) != null) {
                    InterstitialAd.getListener(InterstitialAd.this).onInterstitialAdVideoError(new AdError(code, message));
                }
            }

            @Override
            public void setCode(int progress) {
            }

            @Override
            public void onVideoProgress(int percent) {
            }

            @Override
            public void onVideoSkipped() {
            }

            @Override
            public void onVideoResumed() {
            }

            @Override
            public void close() {
            }

            @Override
            public void dispose() {
            }
        };
    }

    public void destroy() {
    }

    /**
     * Returns 0.0 until the controller has load params.
     */
    public double getEcpm() {
        RewardAdController controller = getController(this);
        if (controller == null) {
            return 0.0;
        }
        AdInfo adInfoOrNull = controller.loadParams;
        return adInfoOrNull == null ? 0.0d : adInfoOrNull.price;
    }

    /**
     * Ready means the controller reports active. show applies the same test before launching.
     */
    public boolean isReady() {
        RewardAdController controller = getController(this);
        return controller != null && controller.isActive();
    }

    /**
     * A failure is reported only when a listener is set. Without one, the call does nothing.
     */
    public void load() {
        if (getController(this) != null) {
            DebugLog.log(StringBuilderUtil.newBuilder("ins loading, id = ").append(getController(this).placementId).toString());
            getController(this).loadAd();
        } else if (getListener(this) != null) {
            getListener(this).onInterstitialAdLoadFail(
                    new AdError(1010, "control is null"));
        }
    }

    public void setListener(InterstitialAdListener interstitialAdListener) {
        this.listener = interstitialAdListener;
    }

    /**
     * An ad that is not active reports a load failure with code 1010 and launches nothing. A
     * missing controller reports through the video error callback instead.
     */
    public void show(Activity activity) {
        if (getController(this) != null) {
            if (getController(this).isActive()) {
                DebugLog.log(StringBuilderUtil.newBuilder("ins showing, id = ").append(getController(this).placementId).toString());
                getController(this).launchAdActivity(activity);
            } else if (getListener(this) != null) {
                getListener(this).onInterstitialAdLoadFail(new AdError(1010, "ad is not ready"));
            }
        } else if (getListener(this) != null) {
            getListener(this).onInterstitialAdVideoError(new AdError(1010, "control is null"));
        }
    }
}
