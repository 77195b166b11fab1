/*
 * Checks how tracking URLs are sent and how RetryFetchTask follows redirects against the local ad
 * server. fetch runs one RetryFetchTask on ThreadManager and waits until its TrackingListener
 * reports. A failure comes as trackEvent; a success comes as trackEventWithValue with the start
 * URL and where the redirects ended. The tests cover error-code substitution, a redirect chain
 * ending at a market link, a redirect limit and an error status.
 */
package ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testing.AdServerRule;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    @Rule
    public final AdServerRule adServer = new AdServerRule();

    /** Records what a fetch ended with. */
    static class Outcome implements TrackingListener {
        final List<String> results = new ArrayList<>();

        @Override
        public void trackEvent() {
            results.add("failed");
        }

        @Override
        public void trackEventWithValue(String trackingUrl, String param) {
            results.add(trackingUrl + " -> " + param);
        }
    }

    private static List<String> fetch(String url) throws Exception {
        Outcome outcome = new Outcome();
        ThreadManager.execute(new RetryFetchTask(new FetchRequest(url), outcome));
        Await.until(() -> !outcome.results.isEmpty());
        return outcome.results;
    }

    @Test
    public void trackingUrlsAreSentFollowingRedirectsWithTheErrorCode() throws Exception {
        // replaceErrorCode puts the code into [ERRORCODE]. The hit is expected as code=4+05, the
        // space in form-encoded form, and the second URL must be followed through its redirect to
        // /track/landed.
        List<String> urls = TrackingUrlSender.replaceErrorCode("4 05", Arrays.asList(
                adServer.server.url("/track/error?code=[ERRORCODE]"),
                adServer.server.url("/redirect?to=" + adServer.server.url("/track/landed"))));
        TrackingUrlSender.sendTrackingUrls(urls);
        Await.until(() -> adServer.server.hits().containsAll(List.of("/track/error?code=4+05", "/track/landed")));
    }

    @Test
    public void aMarketLinkEndsTheRedirects() throws Exception {
        String url = adServer.server.url("/redirect?to=" + adServer.server.url("/redirect?to=market://details?id=com.example.game"));
        // The chain stops at the market: location instead of fetching it, and that location is
        // reported as the value.
        assertEquals(List.of(url + " -> market://details?id=com.example.game"), fetch(url));
    }

    @Test
    public void tooManyRedirectsFail() throws Exception {
        String url = adServer.server.url("/track/end");
        // Each layer URL-encodes the inner URL so nested queries survive. A 31-redirect chain must
        // fail without ever reaching /track/end, while a 5-redirect chain reaches it, so the limit
        // lies between the two.
        for (int i = 0; i < 31; i++) {
            url = adServer.server.url("/redirect?to=" + java.net.URLEncoder.encode(url, "UTF-8"));
        }
        assertEquals(List.of("failed"), fetch(url));
        assertTrue(!adServer.server.hits().contains("/track/end"));
        String near = adServer.server.url("/track/end");
        for (int i = 0; i < 5; i++) {
            near = adServer.server.url("/redirect?to=" + java.net.URLEncoder.encode(near, "UTF-8"));
        }
        assertEquals(List.of(near + " -> " + adServer.server.url("/track/end")), fetch(near));
    }

    @Test
    public void errorStatusFails() throws Exception {
        // A path the server does not serve ends in an error status, reported through trackEvent.
        assertEquals(List.of("failed"), fetch(adServer.server.url("/nothing")));
    }
}
