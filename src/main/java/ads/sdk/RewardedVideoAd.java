/*
 * Public rewarded-video wrapper around a RewardAdController created with its flag set to true. The
 * EventSink is built before the controller and passed into it. The sink logs controller events and
 * forwards them to the current RewardedVideoAdListener, granting the reward when video playback
 * completes. load() and show() delegate to the controller, show() only after isActive() returns
 * true, and getEcpm and isReady read controller state.
 */
package ads.sdk;

import ad.session.RewardAdController;

import android.app.Activity;
import android.content.Context;

import ads.core.AdInfo;
import ads.core.DebugLog;
import ads.core.EventSink;

public class RewardedVideoAd {
    private final RewardAdController controller;
    /**
     * Read at each event, so events before setListener are dropped and a replacement listener
     * receives all later ones.
     */
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context, String placementId) {
        EventSink callback = createCallback();
        this.controller = new RewardAdController(context, placementId, callback, true);
    }

    /**
     * Event mapping: onError goes to failed, onAdShown to play start, onVideoCompleted to play end
     * plus reward, onVideoError to play failed; loaded, clicked and closed go to their namesakes.
     * Unlike InterstitialAd, onVideoStarted is ignored here, as are setCode, onVideoProgress,
     * onVideoSkipped, onVideoResumed, close and dispose.
     */
    private EventSink createCallback() {
        return new EventSink() {
            @Override
            public void onError(int code, String message) {
                // The sink exists before controller is assigned, so an event raised inside the
                // RewardAdController constructor would see controller null; the guard then skips
                // just the log line.
                if (controller != null) {
                    DebugLog.log("rewardVideo error, id = " + controller.placementId + ", error = " + message);
                }
                if (listener != null) {
                    listener.onRewardedVideoAdFailed(new AdError(code, message));
                }
            }

            @Override
            public void onAdLoaded(String value) {
                if (controller != null) {
                    DebugLog.log("rewardVideo loaded, id = " + controller.placementId);
                }
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }

            @Override
            public void onAdShown() {
                if (controller != null) {
                    DebugLog.log("rewardVideo show, id = " + controller.placementId);
                }
                if (listener != null) {
                    listener.onRewardedVideoAdPlayStart();
                }
            }

            @Override
            public void onAdClosed() {
                if (controller != null) {
                    DebugLog.log("rewardVideo close, id = " + controller.placementId);
                }
                if (listener != null) {
                    listener.onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onAdClicked() {
                if (controller != null) {
                    DebugLog.log("rewardVideo click, id = " + controller.placementId);
                }
                if (listener != null) {
                    listener.onRewardedVideoAdPlayClicked();
                }
            }

            @Override
            public void onVideoCompleted() {
                if (controller != null) {
                    DebugLog.log("rewardVideo play end, id = " + controller.placementId);
                }
                if (listener != null) {
                    // Play end is always reported before onReward, and both happen only for
                    // onVideoCompleted; onVideoError and onAdClosed never grant the reward.
                    listener.onRewardedVideoAdPlayEnd();
                    listener.onReward();
                }
            }

            @Override
            public void onVideoError(int code, String message) {
                if (controller != null) {
                    DebugLog.log("rewardVideo play failure, id = " + controller.placementId + ", error = " + message);
                }
                if (listener != null) {
                    // The video error code and message are passed through unchanged in a new
                    // AdError.
                    listener.onRewardedVideoAdPlayFailed(new AdError(code, message));
                }
            }

            @Override
            public void onVideoStarted() {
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
        // Returns 0.0 when the controller has no loadParams yet, otherwise that AdInfo's price.
        return adInfoOrNull == null ? 0.0d : adInfoOrNull.price;
    }

    public boolean isReady() {
        // Same check show() uses before launching the ad activity.
        return controller != null && controller.isActive();
    }

    public void load() {
        if (controller != null) {
            DebugLog.log("rewardVideo loading, id = " + controller.placementId);
            // Success or failure is reported through the sink as onRewardedVideoAdLoaded or
            // onRewardedVideoAdFailed, not returned.
            controller.loadAd();
        } else if (listener != null) {
            listener.onRewardedVideoAdFailed(
                    new AdError(1010, "control is null"));
        }
    }

    public void setListener(RewardedVideoAdListener rewardedVideoAdListener) {
        this.listener = rewardedVideoAdListener;
    }

    public void show(Activity activity) {
        if (controller != null) {
            // An inactive controller gives onRewardedVideoAdPlayFailed with 1010 and "ad is not
            // ready". InterstitialAd uses its load-fail callback here instead, but every failure
            // at show time goes to the play-failed callback.
            if (controller.isActive()) {
                DebugLog.log("rewardVideo showing, id = " + controller.placementId);
                controller.launchAdActivity(activity);
            } else if (listener != null) {
                listener.onRewardedVideoAdPlayFailed(
                        new AdError(1010, "ad is not ready"));
            }
        } else if (listener != null) {
            listener.onRewardedVideoAdPlayFailed(
                    new AdError(1010, "control is null"));
        }
    }
}
