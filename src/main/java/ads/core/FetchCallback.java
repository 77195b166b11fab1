/*
 * A TrackingListener that only writes outcomes to the debug log; trackEvent is the failure path,
 * and the valued call carries the url and its result.
 */
package ads.core;

/**
 * Hears how a tracking url fetch ended; the outcome is only logged.
 */
public final class FetchCallback implements TrackingListener {
    @Override
    public void trackEvent() {
        DebugLog.log("tracking failed");
    }

    @Override
    public void trackEventWithValue(String trackingUrl, String param) {
        DebugLog.log("tracked " + trackingUrl + " -> " + param);
    }
}
