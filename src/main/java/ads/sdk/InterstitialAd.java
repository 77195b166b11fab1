/*
 * Public interstitial wrapper around a RewardAdController created with its flag set to false. The
 * constructor builds an EventSink first and passes it to the controller. That sink logs each
 * controller event and forwards it to whichever InterstitialAdListener is set at that moment.
 * load() and show() delegate to the controller, with show() first checking isActive(); getEcpm and
 * isReady read the controller's state.
 */
package ads.sdk;

import ad.session.RewardAdController;

import android.app.Activity;
import android.content.Context;

import ads.core.AdInfo;
import ads.core.DebugLog;
import ads.core.EventSink;

public class InterstitialAd {
    private final RewardAdController controller;
    /**
     * May be null or replaced at any time; every dispatch checks it when the event happens, so
     * events raised before setListener are dropped.
     */
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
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
                // The sink is created before controller is assigned, so an event delivered while
                // the RewardAdController constructor is still running would find controller null;
                // the guard then skips only the log line.
                if (controller != null) {
                    DebugLog.log("ins error, id = " + controller.placementId);
                }
                if (listener != null) {
                    listener.onInterstitialAdLoadFail(new AdError(code, message));
                }
            }

            @Override
            public void onAdLoaded(String value) {
                if (controller != null) {
                    DebugLog.log("ins loaded, id = " + controller.placementId);
                }
                if (listener != null) {
                    listener.onInterstitialAdLoaded();
                }
            }

            @Override
            public void onAdShown() {
                if (controller != null) {
                    DebugLog.log("ins show, id = " + controller.placementId);
                }
                if (listener != null) {
                    listener.onInterstitialAdShow();
                }
            }

            @Override
            public void onAdClosed() {
                if (controller != null) {
                    DebugLog.log("ins close, id = " + controller.placementId);
                }
                if (listener != null) {
                    listener.onInterstitialAdClose();
                }
            }

            @Override
            public void onAdClicked() {
                if (controller != null) {
                    DebugLog.log("ins click, id = " + controller.placementId);
                }
                if (listener != null) {
                    listener.onInterstitialAdClicked();
                }
            }

            @Override
            public void onVideoStarted() {
                if (listener != null) {
                    // Unlike the other forwarded events, video start is passed on without a log
                    // line.
                    listener.onInterstitialAdVideoStart();
                }
            }

            @Override
            public void onVideoCompleted() {
                if (controller != null) {
                    DebugLog.log("ins play end, id = " + controller.placementId);
                }
                if (listener != null) {
                    listener.onInterstitialAdVideoEnd();
                }
            }

            @Override
            public void onVideoError(int code, String message) {
                if (controller != null) {
                    DebugLog.log("ins play failed, id = " + controller.placementId + ", error = " + message);
                }
                if (listener != null) {
                    listener.onInterstitialAdVideoError(new AdError(code, message));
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

    public double getEcpm() {
        if (controller == null) {
            return 0.0;
        }
        AdInfo adInfoOrNull = controller.loadParams;
        // Returns 0.0 until the controller has a loadParams AdInfo, otherwise its price.
        return adInfoOrNull == null ? 0.0d : adInfoOrNull.price;
    }

    public boolean isReady() {
        // Ready means the controller reports itself active, the same check show() makes before
        // launching.
        return controller != null && controller.isActive();
    }

    public void load() {
        if (controller != null) {
            DebugLog.log("ins loading, id = " + controller.placementId);
            // The outcome is reported through the EventSink built in the constructor rather than
            // returned here.
            controller.loadAd();
        } else if (listener != null) {
            listener.onInterstitialAdLoadFail(
                    new AdError(1010, "control is null"));
        }
    }

    public void setListener(InterstitialAdListener interstitialAdListener) {
        // Replacing the listener redirects all later events, because each callback reads this
        // field when it fires.
        this.listener = interstitialAdListener;
    }

    public void show(Activity activity) {
        if (controller != null) {
            // Showing an inactive ad reports onInterstitialAdLoadFail with code 1010 and launches
            // nothing, so callers check isReady() first.
            if (controller.isActive()) {
                DebugLog.log("ins showing, id = " + controller.placementId);
                controller.launchAdActivity(activity);
            } else if (listener != null) {
                listener.onInterstitialAdLoadFail(new AdError(1010, "ad is not ready"));
            }
        } else if (listener != null) {
            listener.onInterstitialAdVideoError(new AdError(1010, "control is null"));
        }
    }
}
