/*
 * Callbacks for reporting a tracking event, either plain or with a URL and parameter.
 */
package ads.core;

public interface TrackingListener {
    void trackEvent();

    void trackEventWithValue(String trackingUrl, String param);
}
