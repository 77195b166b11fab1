/*
 * Holds a video player under the VideoPlayerApi type; the reference is fixed at construction.
 */
package ads.core;

import w.i.ad.widget.video.SPDVideoPlayer;

/**
 * 对广告视频播放器的包装器
 */
public final class PlayerWrapper implements VideoPlayerApi {
    public final SPDVideoPlayer player;

    public PlayerWrapper(SPDVideoPlayer player) {
        this.player = player;
    }

}
