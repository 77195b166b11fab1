/*
 * Plays a video ad full screen and passes playback and user events to the ad's RewardAdController.
 * onCreate finds the controller from the intent's serialised ad data, gives the player the media
 * URL with a VideoProgressListener built on this activity, starts playback and reports shown. The
 * public onVideo* methods forward started, progress, completion and errors to the controller.
 * onPause and onResume pause and resume the player. onDestroy reports a skip unless the video
 * completed, then disposes and unregisters the controller and stops the player.
 */
package w.i.ad.activity;

import android.app.Activity;
import android.os.Bundle;

import ad.session.RewardAdController;
import ad.session.SdkSettings;
import ads.core.AdActivityRegistry;
import ads.core.LinkOpenCallback;
import ads.core.LinkOpener;
import ads.core.VideoProgressListener;
import w.i.ad.R;
import w.i.ad.widget.video.SPDVideoPlayer;

/**
 * The video ad screen: plays the ad's media in SPDVideoPlayer and reports shown, video started,
 * progress, pause and resume, video ended, errors, clicks (the click-through opens) and closed to
 * the ad's controller.
 */
public class SPDVideoActivity extends Activity {
    /** Paused by the viewer (SPDVideoPlayer sets it). */
    public boolean paused;
    public SdkSettings adData;
    private RewardAdController controller;
    private SPDVideoPlayer player;
    /**
     * Set only by onVideoCompleted; onDestroy reads it to decide whether the close also counts as
     * a skip.
     */
    private boolean completed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spd_video);
        adData = (SdkSettings) getIntent().getSerializableExtra("videoData");
        controller = AdActivityRegistry.getInstance().controllerFor(adData);
        if (controller == null) {
            finish();
            return;
        }
        player = findViewById(R.id.video_player);
        player.setDataSource(adData.mediaUrl, new VideoProgressListener(this));
        player.setOnClickListener(v -> {
            controller.onAdClicked();
            LinkOpener.open(this, null, adData.clickThroughUrl, new LinkOpenCallback());
        });
        findViewById(R.id.ad_close).setOnClickListener(v -> finish());
        player.startVideo();
        controller.onAdShown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only while uiState is 2 and the screen is not finishing. A close therefore sends
        // no pause first, which FullScreenAdsTest checks by finding no pause tracker after an
        // early close.
        if (player != null && player.uiState == 2 && !isFinishing()) {
            player.pauseVideo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // controller is non-null whenever player is, since both are set only after the null check
        // in onCreate; the resume is reported only when paused was set.
        if (player != null && paused) {
            player.resumeVideo();
            controller.onVideoResumed();
        }
    }

    public void onVideoStarted() {
        controller.onVideoStarted();
    }

    public void onVideoProgress(int percent) {
        controller.onVideoProgress(percent);
    }

    public void onVideoCompleted() {
        completed = true;
        controller.onVideoCompleted();
    }

    public void onVideoError(String message) {
        // The controller always gets error code 0 here, with the player's message.
        controller.onVideoError(0, message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            // A close before onVideoCompleted counts as skipped. player.stopVideo runs only inside
            // this block, because player is set only once the controller was found.
            if (!completed) {
                controller.onVideoSkipped();
            }
            controller.dispose();
            controller.onAdClosed();
            AdActivityRegistry.getInstance().remove(controller.requestId);
            player.stopVideo();
        }
    }
}
