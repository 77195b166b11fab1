/*
 * Runs AdOfferLoader against the local ad server from AdServerRule and checks what it reports.
 * load builds a ConfigSnapshot that puts the placement into region, runs the loader on
 * ThreadManager, waits for the first answer and returns it. That answer is either the list of
 * items or a status code. The tests check how an offer maps onto AdInfo fields, which codes come
 * back when there are no offers, and what the request header carries.
 */
package ad.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

import ads.core.AdInfo;
import ads.core.ResultListener;
import ads.core.ThreadManager;
import testing.AdServerRule;
import testing.Await;

@RunWith(RobolectricTestRunner.class)
public class AdOfferLoaderTest {

    @Rule
    public final AdServerRule adServer = new AdServerRule();

    /** What the loader reports: a status code and message, or the items. */
    static class Result implements ResultListener {
        /**
         * Codes and item lists land here in arrival order; load returns only the first, so any
         * later answer is ignored.
         */
        final List<Object> answers = new ArrayList<>();

        @Override
        public void onStatus(int code, String message) {
            answers.add(code);
        }

        @Override
        public void onItems(ArrayList items) {
            answers.add(items);
        }
    }

    private static Object load(String placement) throws Exception {
        ConfigSnapshot.ConfigBuilder builder = new ConfigSnapshot.ConfigBuilder();
        builder.appName = "adx-app-1";
        // The placement travels in region; the first test sees it sent as phead.pd.
        builder.region = placement;
        builder.sdkVersion = 35;
        builder.channel = "3.7.6.1";
        builder.retryCount = 2;
        AdOfferLoader loader = new AdOfferLoader(RuntimeEnvironment.getApplication(), new ConfigSnapshot(builder));
        Result result = new Result();
        loader.listener = result;
        ThreadManager.execute(loader);
        Await.until(() -> !result.answers.isEmpty());
        return result.answers.get(0);
    }

    @Test
    public void offersBecomeAdInfoItems() throws Exception {
        AdInfo info = (AdInfo) ((List<?>) load("html-1")).get(0);
        // url("") is the server's base, so expected asset and tracker URLs are that base plus a
        // path.
        String host = adServer.server.url("");

        assertTrue(info.adSource.html.contains("Play"));
        assertEquals("Game", info.adTarget.name);
        assertEquals(host + "/icon.png", info.adTarget.icon);
        assertEquals(4.5, info.adTarget.rating, 0);
        assertEquals("<p>landing</p>", info.adType.html);
        assertEquals(16, info.adFormat.width);
        assertEquals(12, info.adFormat.height);
        assertEquals(host + "/icon.png", info.adFormat.link);
        assertEquals("com.example.game", info.title);
        assertEquals(1.25, info.price, 0);
        assertEquals(List.of(host + "/track/imp"), info.impressionUrls);
        assertEquals(host + "/track/click", info.clickUrls.get(0));
        assertEquals(List.of(host + "/track/deeplink"), info.trackUrls);
        // The [ERRORCODE] placeholder is kept verbatim in the item; TrackingTest shows it replaced
        // when sent.
        assertEquals(List.of(host + "/track/error?code=[ERRORCODE]"), info.extraUrls);
        assertEquals("", info.adId);

        // The last request the server received is the one this load sent. Its phead carries the
        // placement as pd, the app name as pk and the package name as pn.
        JsonObject head = adServer.server.requests().get(adServer.server.requests().size() - 1).getAsJsonObject("phead");
        assertEquals("html-1", head.get("pd").getAsString());
        assertEquals("adx-app-1", head.get("pk").getAsString());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), head.get("pn").getAsString());
    }

    @Test
    public void answersWithoutOffersGiveTheirStatusCodes() throws Exception {
        // An empty answer and an unknown placement both give 1002, the code FullScreenAdsTest
        // pairs with the message no fill.
        assertEquals(1002, load("empty"));
        assertEquals(1002, load("unknown-placement"));
        assertEquals(1005, load("no-body"));
        assertEquals(1001, load("broken"));
    }

    @Test
    public void theNextRequestCarriesTheServersRequestId() throws Exception {
        load("empty");
        // After one load the server has seen this many requests; the next request's phead.tc is
        // expected to equal that count.
        long reqId = adServer.server.requests().size();
        load("empty");
        assertEquals(reqId, adServer.server.requests().get(adServer.server.requests().size() - 1).getAsJsonObject("phead").get("tc").getAsLong());
    }
}
