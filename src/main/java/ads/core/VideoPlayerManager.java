/*
 * Keeps one shared MediaPlayer tied to the first SurfaceTexture it receives, and sends that
 * player's events to the current SPDVideoPlayer. The texture listener opens playback the first
 * time a texture becomes available. Later textures are swapped for the kept one, so the video
 * survives the view being recreated. Callers set videoUrl and videoView before the texture
 * arrives, because open reads both. Each player callback first checks that it still belongs to the
 * current player and view. It then updates the view's UI state and informs the ad screen through
 * the view's VideoProgressListener.
 */
package ads.core;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import w.i.ad.widget.video.SPDVideoPlayer;

/**
 * The one MediaPlayer, and the player view that owns it. Playback opens once the view's texture
 * is available and tells the view's ad screen when the video starts, ends or fails.
 */
public final class VideoPlayerManager {
    private static final VideoPlayerManager instance = new VideoPlayerManager();

    public MediaPlayer mediaPlayer;
    public SPDVideoPlayer videoView;
    public SurfaceTexture surfaceTexture;
    public String videoUrl;
    public VideoPlayerApi playerCallback;

    public final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            // Only the first texture opens the player; on later calls the texture view is pointed
            // back at the retained texture.
            if (surfaceTexture == null) {
                surfaceTexture = texture;
                open();
            } else if (videoView != null && videoView.videoView != null) {
                videoView.videoView.setSurfaceTexture(surfaceTexture);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        }

        // TextureView releases a texture only when this returns true, which can happen only while
        // no texture is retained here.
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            // The texture is kept while a player still uses it.
            return surfaceTexture == null;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    };

    public static VideoPlayerManager getInstance() {
        return instance;
    }

    /**
     * Returns the ad-screen listener only when the view's progress listener is a
     * VideoProgressListener, otherwise null, so callers test it before use.
     */
    private static VideoProgressListener screenOf(SPDVideoPlayer player) {
        return player != null && player.progressListener instanceof VideoProgressListener ? (VideoProgressListener) player.progressListener : null;
    }

    private void open() {
        // Releasing first ensures that at most one MediaPlayer exists at a time.
        release();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            SPDVideoPlayer view = videoView;
            // A player replaced by a later open, or a view already cleared, turns this stale
            // callback into a no-op.
            if (view == null || mp != mediaPlayer) {
                return;
            }
            // The global mute setting is applied before start, so muted ads never play sound.
            if (AdManager.getInstance().muted) {
                mp.setVolume(0, 0);
            }
            mp.start();
            // The view is marked resumable once playback has begun, and then switched to state 2.
            view.canResume = true;
            SPDVideoPlayer.applyUIState(view, 2);
            if (screenOf(view) != null) {
                screenOf(view).activity.onVideoStarted();
            }
        });
        player.setOnCompletionListener(mp -> {
            SPDVideoPlayer view = videoView;
            if (view == null || mp != mediaPlayer) {
                return;
            }
            // One last progress update runs before the completed state 5 is applied.
            ProgressTask.updateProgress(view);
            SPDVideoPlayer.applyUIState(view, 5);
            if (screenOf(view) != null) {
                screenOf(view).activity.onVideoCompleted();
            }
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (videoView != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                SPDVideoPlayer.applyUIState(videoView, 3);
            } else if (videoView != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                // The end of buffering restores the same state 2 that the prepared listener sets.
                SPDVideoPlayer.applyUIState(videoView, 2);
            }
            // Returning false leaves the info event unhandled by this listener.
            return false;
        });
        player.setOnErrorListener((mp, what, extra) -> {
            reportError("what = " + what + ", extra = " + extra);
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            player.setDataSource(videoUrl);
            // A new Surface wraps the retained texture, so the decoder draws into whichever view
            // currently shows that texture.
            player.setSurface(new Surface(surfaceTexture));
            // Preparation is asynchronous and playback begins in the prepared listener; setup
            // exceptions go to reportError instead of escaping.
            player.prepareAsync();
        } catch (Exception e) {
            reportError(e.getMessage());
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            try {
                // Release errors are swallowed so that the reference is always cleared afterwards.
                mediaPlayer.release();
            } catch (Exception e) {
            }
            mediaPlayer = null;
        }
    }

    /** The owning view stops and shows its cover, and its ad screen hears the error. */
    public void reportError(String message) {
        // Reads videoView once, so the check and the calls that follow use the same view.
        SPDVideoPlayer view = videoView;
        if (view != null) {
            SPDVideoPlayer.applyUIState(view, 6);
            if (screenOf(view) != null) {
                screenOf(view).activity.onVideoError(message);
            }
        }
    }
}
