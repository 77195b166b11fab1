/*
 * Timer task that, on each tick, moves to the main thread and pushes the shared media player's
 * playback progress into an SPDVideoPlayer. run executes on the timer thread and only posts;
 * updateProgress reads position and duration from VideoPlayerManager's player and either reports
 * them or stops the timer.
 */
package ads.core;

import android.media.MediaPlayer;

import java.util.TimerTask;

import w.i.ad.widget.video.SPDVideoPlayer;

public final class ProgressTask extends TimerTask {
    public final SPDVideoPlayer player;

    public ProgressTask(SPDVideoPlayer player) {
        this.player = player;
    }

    public static void updateProgress(SPDVideoPlayer player) {
        try {
            // Progress is reported only while the player's uiState is 2; other states are left
            // untouched.
            if (player.uiState == 2) {
                int position = 0;
                MediaPlayer mediaPlayer = VideoPlayerManager.getInstance().mediaPlayer;
                if (mediaPlayer != null) {
                    try {
                        position = mediaPlayer.getCurrentPosition();
                    } catch (Exception ignore) {
                    }
                }
                int duration = 0;
                MediaPlayer durationPlayer = VideoPlayerManager.getInstance().mediaPlayer;
                if (durationPlayer != null) {
                    try {
                        duration = durationPlayer.getDuration();
                    } catch (Exception ignore) {
                    }
                }
                // A missing player or an unreadable duration leaves 0, which stops the timer
                // instead of computing a percentage from a zero duration.
                if (duration == 0) {
                    player.cancelTimer();
                } else {
                    // For example, position 30500 ms of 61000 ms gives 50.0, reported as 50
                    // percent, 30 s and 61 s.
                    float result = 100f * position / duration;
                    player.updateBufferProgress(Math.round(result), (int) (position / 1000), (int) (duration / 1000));
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void run() {
        ThreadManager.postToMain(() -> updateProgress(player));
    }
}
