/*
 * A video view that drives one MediaPlayer shared through VideoPlayerManager, whose videoView
 * field names the view that currently owns it. setDataSource stores a URL and moves to state 0.
 * startVideo tears down any earlier owner, claims the manager, adds a fresh texture view wired to
 * the manager's surface listener, and requests audio focus. uiState is a small integer code:
 * setUIState turns each value into timer, loading-bar and cover effects, and pauseVideo,
 * resumeVideo and startVideo branch on it. resetPlayer returns a view to -1 and gives back focus
 * and the keep-screen-on flag.
 */
package w.i.ad.widget.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import ads.core.ActivityChecker;
import ads.core.AspectTextureView;
import ads.core.Marker;
import ads.core.PlayerWrapper;
import ads.core.ProgressTask;
import ads.core.TrackingUrlSender;
import ads.core.VideoPlayerManager;
import ads.core.VideoProgressListener;

import java.util.Timer;

import w.i.ad.R;

public class SPDVideoPlayer extends FrameLayout {

    public static final int INITIAL_STATE = 0;
    public AspectTextureView videoView;
    public FrameLayout containerLayout;
    public ImageView coverView;
    public ProgressBar loadingBar;
    public String videoUrl;
    public Context context;
    /**
     * -1 means no source or reset; pauseVideo ignores this state and startVideo only leaves it
     * when a URL is set.
     */
    public volatile int uiState = -1;
    /**
     * Exists only while in state 2; states 4, 5, 6 and resetPlayer cancel it.
     */
    public Timer progressTimer;
    public Marker progressListener;
    public Handler mainHandler;
    /**
     * Highest percentage already sent to the listener, or -1 before any.
     */
    public volatile int bufferedProgress = -1;
    /**
     * Last volume setting that setVolume applied; resetPlayer sets it back to true.
     */
    public volatile boolean volumeOn = true;
    /**
     * When false, setUIState never changes the loading bar's visibility.
     */
    public boolean progressViewEnabled = true;
    public boolean coverViewEnabled = true;

    public volatile boolean isBuffering = false;

    /**
     * resumeVideo acts only while this is true; resetPlayer clears it.
     */
    public volatile boolean canResume = false;

    /**
     * Held in a field so the same instance given to requestAudioFocus can later be passed to
     * abandonAudioFocus.
     */
    public final AudioManager.OnAudioFocusChangeListener audioFocusListener = SPDVideoPlayer::handleAudioFocusChange;

    /**
     * Stops whichever view owns the shared player: its state goes to -1, stopVideo releases and
     * resets it, and pending handler work is dropped.
     */
    public static void releasePlayer() {
        SPDVideoPlayer videoPlayer = VideoPlayerManager.getInstance().videoView;
        if (videoPlayer != null) {
            videoPlayer.setUIState(-1);
            videoPlayer.stopVideo();
            try {
                videoPlayer.mainHandler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
            }
        }
    }

    public static void handleAudioFocusChange(int focusChange) {
        // Every exception in the handler is swallowed; focus changes other than the two losses are
        // ignored.
        try {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // 短暂失去焦点：正在播放时暂停
                VideoPlayerManager manager = VideoPlayerManager.getInstance();
                boolean playing;
                try {
                    MediaPlayer mp = manager.mediaPlayer;
                    // isPlaying can throw when the player is in an invalid state, which is counted
                    // as not playing.
                    playing = mp != null && mp.isPlaying();
                } catch (Exception e) {
                    playing = false;
                }
                if (playing && VideoPlayerManager.getInstance().videoView != null) {
                    VideoPlayerManager.getInstance().videoView.pauseVideo();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // 失去焦点：释放播放器
                VideoPlayerManager.getInstance().release();
                SPDVideoPlayer videoPlayer = VideoPlayerManager.getInstance().videoView;
                if (videoPlayer != null) {
                    videoPlayer.resetPlayer();
                }
                VideoPlayerManager.getInstance().surfaceTexture = null;
                VideoPlayerManager.getInstance().videoView = null;
            }
        } catch (Exception e) {
        }
    }

    public SPDVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Static entry point to the private setUIState, so other classes can drive this view's state.
     */
    public static void applyUIState(final SPDVideoPlayer owner, final int state) {
        owner.setUIState(state);
    }

    private void setUIState(int stateUI) {
        // The state is stored before any effect, so the early returns below still leave it
        // recorded.
        uiState = stateUI;
        switch (stateUI) {
            case -1:
                if (progressViewEnabled) loadingBar.setVisibility(View.GONE);
                // With the cover disabled, this return only skips showing the cover.
                if (!coverViewEnabled) return;
                coverView.setVisibility(View.VISIBLE);
                return;
            case INITIAL_STATE:
                // Clearing progress makes the next buffering report replay from 0.
                bufferedProgress = -1;
                if (progressViewEnabled) loadingBar.setVisibility(View.GONE);
                break;
            case 1:
                bufferedProgress = -1;
                if (progressViewEnabled) loadingBar.setVisibility(View.VISIBLE);
                break;
            case 2:
                // 播放中，定时刷新进度
                if (progressTimer != null) {
                    // Cancelling first ensures that entering state 2 twice never leaves two timers
                    // running.
                    progressTimer.cancel();
                    progressTimer = null;
                }
                progressTimer = new Timer();
                // ProgressTask receives this view and runs at once, then every 500 ms, on the
                // Timer's own thread.
                progressTimer.schedule(new ProgressTask(this), 0, 500);
                break;
            case 3:
                // Shows the bar without touching the timer or the stored progress.
                if (progressViewEnabled) loadingBar.setVisibility(View.VISIBLE);
                break;
            case 4:
                // 暂停
                cancelTimer();
                break;
            case 5:
                cancelTimer();
                if (progressViewEnabled) loadingBar.setVisibility(View.GONE);
                if (!coverViewEnabled) return;
                coverView.setVisibility(View.VISIBLE);
                break;
            case 6:
                cancelTimer();
                bufferedProgress = -1;
                if (progressViewEnabled) loadingBar.setVisibility(View.GONE);
                if (!coverViewEnabled) return;
                coverView.setVisibility(View.VISIBLE);
                break;
            default:
        }
    }

    /**
     * Reports each buffering percentage between the last one sent and the new one, one listener
     * call per step, so none are skipped. Example: at -1, an event of 30 sends 0 through 30 and
     * stores 30; a later event of 25 sends nothing.
     */
    public final void updateBufferProgress(int event, int extra, int total) {
        if (event >= 0 && event > bufferedProgress) {
            int lastProgress = bufferedProgress;
            for (int i = lastProgress + 1; i <= event; i++) {
                // Steps past 100 end the method at once, before bufferedProgress is updated.
                if (i <= 100) {
                    if (progressListener != null) {
                        ((VideoProgressListener) progressListener).onProgress(i, extra, total);
                    }
                } else {
                    return;
                }
            }
            bufferedProgress = event;
        }
        // When the second and third arguments are equal, the rest up to 100 is filled in: stored
        // 40 with event 60 sends 41 to 60 above, then 61 to 100 here.
        if (event != 100 && extra == total) {
            if (bufferedProgress <= 100) {
                int lastProgress = bufferedProgress;
                for (int i = lastProgress + 1; i <= 100; i++) {
                    if (progressListener != null) {
                        ((VideoProgressListener) progressListener).onProgress(i, extra, total);
                    }
                }
                bufferedProgress = 100;
            }
        }
    }

    public final void initView(Context context) {
        this.context = context;
        // The handler is bound to the looper of the thread that builds the view.
        mainHandler = new Handler(Looper.myLooper());
        inflate(context, R.layout.video_player, this);
        containerLayout = findViewById(R.id.video_container);
        coverView = findViewById(R.id.video_cover);
        loadingBar = findViewById(R.id.video_progress);
        // The bar starts hidden until a state change shows it.
        loadingBar.setVisibility(GONE);
    }

    /**
     * setDataSource only ever stores a VideoProgressListener, so the later casts of
     * progressListener hold for values set here.
     */
    public final void setDataSource(String url, VideoProgressListener progressListener) {
        this.videoUrl = url;
        this.progressListener = progressListener;
        // State 0 lets the next startVideo begin playback and hides the loading bar.
        setUIState(INITIAL_STATE);
    }

    public final void cancelTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    public ImageView getVideoCoverView() {
        return coverView;
    }

    public final void pauseVideo() {

        if (uiState == -1) {
            return;
        }
        // In these states this view has nothing paused to hold, so the shared player and its owner
        // are torn down instead of paused.
        if ((uiState == INITIAL_STATE) || uiState == 6 || uiState == 5) {
            VideoPlayerManager.getInstance().release();
            if (VideoPlayerManager.getInstance().videoView != null) {
                VideoPlayerManager.getInstance().videoView.resetPlayer();
            }
            VideoPlayerManager.getInstance().surfaceTexture = null;
            VideoPlayerManager.getInstance().videoView = null;
        } else {
            VideoPlayerManager manager = VideoPlayerManager.getInstance();
            MediaPlayer mp = manager.mediaPlayer;
            if (mp != null) {
                try {
                    // pause is only called while playing; errors go to the manager's report
                    // instead of escaping.
                    if (mp.isPlaying()) {
                        manager.mediaPlayer.pause();
                    }
                } catch (Exception e) {
                    manager.reportError(e.getMessage());
                }
            }
            // The state becomes 4 even when the player was missing or not playing, and pause
            // tracking URLs are still sent.
            setUIState(4);
            if (progressListener != null) {
                ((VideoProgressListener) progressListener).activity.paused = true;
                if (((VideoProgressListener) progressListener).activity.adData != null) {
                    TrackingUrlSender.sendTrackingUrls(((VideoProgressListener) progressListener).activity.adData.pauseTrackUrls);
                }
            }
        }
    }

    public final void resumeVideo() {
        // Both conditions are required; any other state, or canResume false, leaves everything
        // unchanged.
        if (uiState == 4 && canResume) {
            VideoPlayerManager manager = VideoPlayerManager.getInstance();
            MediaPlayer mp = manager.mediaPlayer;
            if (mp != null) {
                try {
                    mp.start();
                } catch (Exception e) {
                    manager.reportError(e.getMessage());
                }
            }
            // The state moves to 2, restarting the progress timer, even if start failed.
            setUIState(2);
            if (progressListener != null) {
                ((VideoProgressListener) progressListener).activity.paused = false;
            }
        }
    }

    public final void startVideo() {

        if (this.uiState == -1) {
            // Without a URL the state stays -1, and the check below then returns without doing
            // anything.
            if (!TextUtils.isEmpty(videoUrl)) {
                setUIState(INITIAL_STATE);
            }
        }
        // 暂停状态则恢复播放，状态 0、5、6 时重新开始播放
        int state = this.uiState;
        if (state != INITIAL_STATE) {
            if (state == 4) {
                resumeVideo();
                return;
            }
            // States 1, 2 and 3 are already under way, so the call is ignored.
            if (state != 5 && state != 6) {
                return;
            }
        }
        // Releases the player and resets whichever view owned it, which may be this one, before
        // this view claims it.
        VideoPlayerManager.getInstance().release();
        if (VideoPlayerManager.getInstance().videoView != null) {
            VideoPlayerManager.getInstance().videoView.resetPlayer();
        }
        VideoPlayerManager.getInstance().surfaceTexture = null;
        VideoPlayerManager.getInstance().videoView = null;

        // State 1 shows the loading bar and clears buffering progress before the new playback is
        // set up.
        setUIState(1);
        VideoPlayerManager manager = VideoPlayerManager.getInstance();
        PlayerWrapper playerCallback = new PlayerWrapper(this);
        manager.videoUrl = videoUrl;
        manager.playerCallback = playerCallback;
        // From here on this view is the owner that releasePlayer, pauseVideo and the focus handler
        // act on.
        manager.videoView = this;
        if (videoView != null)
            containerLayout.removeView(videoView);
        // A new texture view is made on every start; it hands its surface to the manager's shared
        // listener.
        videoView = new AspectTextureView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        videoView.setSurfaceTextureListener(VideoPlayerManager.getInstance().surfaceTextureListener);
        containerLayout.addView(videoView, lp);
        // 申请短暂的音频焦点，并保持屏幕常亮
        try {
            // Any failure here, including the activity lookup, is swallowed, so the start goes
            // ahead without focus or keep-screen-on.
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioManager.requestAudioFocus(new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                        .setOnAudioFocusChangeListener(audioFocusListener)
                        .build());
            } else {
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            Activity activity = ActivityChecker.getActivity(getContext());
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        } catch (Exception e) {
        }
    }

    public final void stopVideo() {
        // The shared player is released only if some view owns it, and that owner's UI is reset
        // with it; this view's UI is always reset.
        if (VideoPlayerManager.getInstance().videoView != null) {
            VideoPlayerManager.getInstance().release();
            VideoPlayerManager.getInstance().videoView.resetPlayer();
            VideoPlayerManager.getInstance().surfaceTexture = null;
            VideoPlayerManager.getInstance().videoView = null;
        }
        resetPlayer();
    }

    /**
     * 重置播放器界面状态并释放音频焦点
     */
    public final void resetPlayer() {
        // State -1 hides the loading bar and shows the cover when allowed.
        setUIState(-1);
        cancelTimer();
        bufferedProgress = -1;
        volumeOn = true;
        canResume = false;
        try {
            if (videoView != null) {
                // Detaching the listener stops the removed texture view from reporting to the
                // manager.
                videoView.setSurfaceTextureListener(null);
            }
            containerLayout.removeAllViews();
        } catch (Exception e) {
        }

        try {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            // Same listener instance that startVideo registered.
            audioManager.abandonAudioFocus(audioFocusListener);
            Activity activity = ActivityChecker.getActivity(getContext());
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
        }
    }

    public void setCoverViewSwitch(boolean opened) {
        this.coverViewEnabled = opened;
        // Disabling hides the cover now; enabling shows nothing until a later state change does.
        if (!opened) {
            coverView.setVisibility(GONE);
        }
    }

    /**
     * 设置进度动画使能
     *
     * @param opened 是否可用
     */
    public void setProgressViewSwitch(boolean opened) {
        this.progressViewEnabled = opened;
        // Besides hiding the bar, any running animation on it is cleared, and errors from that are
        // ignored.
        if (!opened) {
            loadingBar.setVisibility(GONE);
            try {
                loadingBar.clearAnimation();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 设置是否开启声音
     *
     * @param enabled 是否有声音
     */
    public void setVolume(boolean enabled) {
        final VideoPlayerManager videoPlayerManager = VideoPlayerManager.getInstance();
        // Does nothing while no view owns the shared player; the volume applies to that shared
        // player, whichever view owns it.
        if (videoPlayerManager.videoView == null) {
            return;
        }
        if (enabled) {
            boolean success = false;
            MediaPlayer mp1 = VideoPlayerManager.getInstance().mediaPlayer;
            if (mp1 != null) {
                try {
                    // Full volume on both channels; 0, 0 below mutes both.
                    mp1.setVolume(1, 1);
                    success = true;
                } catch (Exception e) {
                }
            }

            if (!success) {
                return;
            }

        } else {

            boolean success = false;
            MediaPlayer mp1 = VideoPlayerManager.getInstance().mediaPlayer;
            if (mp1 != null) {
                try {
                    mp1.setVolume(0, 0);
                    success = true;
                } catch (Exception e) {
                }
            }

            if (!success) {
                return;
            }

        }
        // Reached only after the player accepted the change; a missing or failing player leaves
        // volumeOn as it was.
        volumeOn = enabled;
    }
}
