/*
 * Mutable, serializable settings of one ad, filled by the VAST decoder and read by the ad screen.
 * Every field is public and may be null until something sets it. requestId is the key
 * AdActivityRegistry uses to find the controller of the screen showing these settings.
 */
package ad.session;

import java.io.Serializable;
import java.util.List;

/**
 * What an ad screen shows and reports: the ad's content, and the tracker urls of each event
 * (impression when shown, click, error, and the VAST events of a video).
 */
public final class SdkSettings implements Serializable {
    /**
     * Copied from the request so the registry can map these settings back to their controller.
     */
    public String requestId;
    public AdMetaInfo metaInfo;
    public AdChoiceInfo adFormat;
    public AppInfo adTarget;
    public LandingBody adType;
    /**
     * clickUrls gathers ClickTracking urls, while clickThroughUrl below holds the one destination.
     */
    public List<String> clickUrls;
    public List<String> impressionUrls;
    public List<String> errorUrls;
    /** VAST skip: the video closed before its end. */
    public List<String> skipUrls;
    /** VAST creativeView: the video started. */
    public List<String> creativeViewUrls;
    /**
     * VAST resume: playback continued after a pause.
     */
    public List<String> resumeUrls;
    /** VAST complete. */
    public List<String> completeUrls;
    /** VAST close and closeLinear. */
    public List<String> closeUrls;
    /** VAST pause. */
    public List<String> pauseTrackUrls;
    /** VAST start, firstQuartile, midpoint and thirdQuartile, at 0, 25, 50 and 75 percent. */
    public List<TrackItem> trackItems;
    public boolean finished;
    /** The video's MediaFile. */
    public String mediaUrl;
    /** Where a click on the video goes (VAST ClickThrough). */
    public String clickThroughUrl;

    /**
     * One progress tracker: eventCode is a percentage of the video (0, 25, 50 or 75 as
     * StringDecoder fills it) and urls are the trackers hit on reaching it.
     */
    public static final class TrackItem implements Serializable {
        public final int eventCode;
        public final List<String> urls;

        public TrackItem(int eventCode, List<String> urls) {
            this.eventCode = eventCode;
            this.urls = urls;
        }
    }
}
