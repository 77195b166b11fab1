/*
 * Drives SPDVideoPlayer through its uiState values using Robolectric's ShadowMediaPlayer. The
 * values are -1 with no source, 0 after setDataSource, 1 while preparing, 2 playing, 4 paused and
 * 5 finished, and stopVideo returns to -1. Playback goes through the VideoPlayerManager singleton,
 * whose mediaPlayer and videoView are checked. Further tests cover how buffer progress moves and
 * how AngleAnimation rotates a RoundLabelView.
 */
package w.i.ad.widget.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.View;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ads.core.AngleAnimation;
import ads.core.RoundLabelView;
import ads.core.VideoPlayerManager;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class SPDVideoPlayerTest {

    @Test
    public void playsPausesResumesAndStopsThroughItsStates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers the media so the shadow player can prepare it: a duration of 4000 ms and a
        // preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://localhost/media/a.mp4"), new ShadowMediaPlayer.MediaInfo(4000, 0));
        SPDVideoPlayer player = new SPDVideoPlayer(activity, null);
        activity.setContentView(player);
        assertEquals(-1, player.uiState);
        // Pausing before any source is set must leave the state at -1.
        player.pauseVideo();
        assertEquals(-1, player.uiState);

        player.setDataSource("https://localhost/media/a.mp4", null);
        assertEquals(0, player.uiState);
        player.startVideo();
        assertEquals(1, player.uiState);
        assertEquals(View.VISIBLE, player.loadingBar.getVisibility());
        // Robolectric never creates a surface, so the test calls the listener directly to let
        // preparation continue from state 1 to 2.
        player.videoView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 64, 36);
        Await.until(() -> player.uiState == 2);
        assertTrue(VideoPlayerManager.getInstance().mediaPlayer.isPlaying());

        player.setVolume(false);
        assertFalse(player.volumeOn);
        player.pauseVideo();
        assertEquals(4, player.uiState);
        assertFalse(VideoPlayerManager.getInstance().mediaPlayer.isPlaying());
        player.startVideo();
        assertEquals(2, player.uiState);
        assertTrue(VideoPlayerManager.getInstance().mediaPlayer.isPlaying());

        // With a 4000 ms duration, playback finishes while Await advances the looper clock. State
        // 5 must show the cover view.
        Await.until(() -> player.uiState == 5);
        assertEquals(View.VISIBLE, player.getVideoCoverView().getVisibility());
        // stopVideo also clears the manager's videoView, so the player no longer holds the shared
        // playback.
        player.stopVideo();
        assertEquals(-1, player.uiState);
        assertEquals(null, VideoPlayerManager.getInstance().videoView);
        player.setVolume(true);
        assertTrue(player.volumeOn);
        // Turning off the cover and progress switches hides both views, even though the cover was
        // visible after completion.
        player.setCoverViewSwitch(false);
        player.setProgressViewSwitch(false);
        assertEquals(View.GONE, player.getVideoCoverView().getVisibility());
        assertEquals(View.GONE, player.loadingBar.getVisibility());
    }

    @Test
    public void progressOnlyMovesForwardAndPinsAtTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SPDVideoPlayer player = new SPDVideoPlayer(activity, null);
        player.bufferedProgress = 40;
        // Progress only moves forward: 43 replaces 40, and the later 41 is ignored. When the last
        // two arguments are 10 and 10, the value becomes 100 although 97 was passed.
        player.updateBufferProgress(43, 4, 10);
        assertEquals(43, player.bufferedProgress);
        player.updateBufferProgress(41, 4, 10);
        assertEquals(43, player.bufferedProgress);
        player.updateBufferProgress(97, 10, 10);
        assertEquals(100, player.bufferedProgress);
    }

    @Test
    public void angleAnimationTurnsTheLabel() {
        RoundLabelView label = new RoundLabelView(Robolectric.buildActivity(Activity.class).setup().get());
        // Applying the animation halfway, at interpolated time 0.5, leaves the label's rotation at
        // 179.
        new AngleAnimation(label).applyTransformation(0.5f, new Transformation());
        assertEquals(179, label.rotation);
    }
}
