/*
 * Passes player progress to an SPDVideoActivity; of the three values, only the percentage is
 * passed on.
 */
package ads.core;

import w.i.ad.activity.SPDVideoActivity;

/**
 * Takes a video's progress to its ad screen.
 */
public final class VideoProgressListener implements Marker {
    /**
     * Also read directly by VideoPlayerManager to report when a video starts, completes or fails.
     */
    public final SPDVideoActivity activity;

    public VideoProgressListener(SPDVideoActivity activity) {
        this.activity = activity;
    }

    /**
     * @param percent  0 to 100
     * @param position seconds played
     * @param duration seconds in all
     */
    public void onProgress(int percent, int position, int duration) {
        activity.onVideoProgress(percent);
    }
}
