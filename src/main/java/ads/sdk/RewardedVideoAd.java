package ads.sdk;

import ad.session.RewardAdController;

import android.app.Activity;
import android.content.Context;

import ads.core.AdInfo;
import ads.core.DebugLog;
import ads.core.EventSink;
import ads.core.StringBuilderUtil;

/**
 * Same structure as InterstitialAd, but the controller gets true as its last argument. Events map
 * to RewardedVideoAdListener calls.
 */
public class RewardedVideoAd {
    private final RewardAdController controller;
    private RewardedVideoAdListener listener;

    public static RewardAdController getController(RewardedVideoAd rewardedVideoAd) {
        return rewardedVideoAd.controller;
    }

    public static RewardedVideoAdListener getListener(RewardedVideoAd rewardedVideoAd) {
        return rewardedVideoAd.listener;
    }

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
                if (getController(RewardedVideoAd.this) != null) {
                    // The error log includes the message, which the interstitial error log does
                    // not.
                    DebugLog.log(StringBuilderUtil.newBuilder("rewardVideo error, id = ").append(getController(RewardedVideoAd.this).placementId).append(", error = ").append(message).toString());
                }
                if (getListener(RewardedVideoAd.this) != null) {
                    getListener(RewardedVideoAd.this).onRewardedVideoAdFailed(new AdError(code, message));
                }
            }

            @Override
            public void onAdLoaded(String value) {
                if (getController(RewardedVideoAd.this) != null) {
                    DebugLog.log(StringBuilderUtil.newBuilder("rewardVideo loaded, id = ").append(getController(RewardedVideoAd.this).placementId).toString());
                }
                if (getListener(RewardedVideoAd.this) != null) {
                    getListener(RewardedVideoAd.this).onRewardedVideoAdLoaded();
                }
            }

            @Override
            public void onAdShown() {
                if (getController(RewardedVideoAd.this) != null) {
                    DebugLog.log(StringBuilderUtil.newBuilder("rewardVideo show, id = ").append(getController(RewardedVideoAd.this).placementId).toString());
                }
                if (getListener(RewardedVideoAd.this) != null) {
                    getListener(RewardedVideoAd.this).onRewardedVideoAdPlayStart();
                }
            }

            @Override
            public void onAdClosed() {
                if (getController(RewardedVideoAd.this) != null) {
                    DebugLog.log(StringBuilderUtil.newBuilder("rewardVideo close, id = ").append(getController(RewardedVideoAd.this).placementId).toString());
                }
                if (getListener(RewardedVideoAd.this) != null) {
                    getListener(RewardedVideoAd.this).onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onAdClicked() {
                if (getController(RewardedVideoAd.this) != null) {
                    DebugLog.log(StringBuilderUtil.newBuilder("rewardVideo click, id = ").append(getController(RewardedVideoAd.this).placementId).toString());
                }
                if (getListener(RewardedVideoAd.this) != null) {
                    getListener(RewardedVideoAd.this).onRewardedVideoAdPlayClicked();
                }
            }

            @Override
            public void onVideoCompleted() {
                if (getController(RewardedVideoAd.this) != null) {
                    DebugLog.log(StringBuilderUtil.newBuilder("rewardVideo play end, id = ").append(getController(RewardedVideoAd.this).placementId).toString());
                }
                if (getListener(RewardedVideoAd.this) != null) {
                    // This is the only place the class calls onReward, and it always comes right
                    // after play end. Closing, failing or skipping never grants the reward.
                    getListener(RewardedVideoAd.this).onRewardedVideoAdPlayEnd();
                    getListener(RewardedVideoAd.this).onReward();
                }
            }

            @Override
            public void onVideoError(int code, String message) {
                if (getController(RewardedVideoAd.this) != null) {
                    DebugLog.log(StringBuilderUtil.newBuilder("rewardVideo play failure, id = ").append(getController(RewardedVideoAd.this).placementId).append(", error = ").append(message).toString());
                }
                if (getListener(RewardedVideoAd.this) != null) {
                    getListener(RewardedVideoAd.this).onRewardedVideoAdPlayFailed(new AdError(code, message));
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
            DebugLog.log(StringBuilderUtil.newBuilder("rewardVideo loading, id = ").append(getController(this).placementId).toString());
            getController(this).loadAd();
        } else if (getListener(this) != null) {
            getListener(this).onRewardedVideoAdFailed(
                    new AdError(1010, "control is null"));
        }
    }

    public void setListener(RewardedVideoAdListener rewardedVideoAdListener) {
        this.listener = rewardedVideoAdListener;
    }

    /**
     * Both failure cases use onRewardedVideoAdPlayFailed with code 1010, so only the message tells
     * "not ready" apart from "control is null". Neither case launches anything.
     */
    public void show(Activity activity) {
        if (getController(this) != null) {
            if (getController(this).isActive()) {
                DebugLog.log(StringBuilderUtil.newBuilder("rewardVideo showing, id = ").append(getController(this).placementId).toString());
                getController(this).launchAdActivity(activity);
            } else if (getListener(this) != null) {
                getListener(this).onRewardedVideoAdPlayFailed(
                        new AdError(1010, "ad is not ready"));
            }
        } else if (getListener(this) != null) {
            getListener(this).onRewardedVideoAdPlayFailed(
                    new AdError(1010, "control is null"));
        }
    }
}
