/*
 * Checks JsBridge, built for one page id. Config and theme come from PageRegistry, messages go to
 * the registered PageState, data is posted as a LoadEvent on the default EventBus, and tracking
 * sends a \1-separated event to StatClient's URL. FBLib is started and Host is subscribed around
 * each test.
 */
package app.web;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.facebook.internal.lib.FBLib;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.host.AdSlotConfig;
import app.net.StatClient;
import events.EventStore;
import standin.AnalyticsServer;
import stats.StatsManager;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    public static class Host {
        /**
         * Collects every LoadEvent posted while Host is registered.
         */
        final List<LoadEvent> events = new ArrayList<>();

        @Subscribe
        public void onLoad(LoadEvent event) {
            events.add(event);
        }
    }

    private Application app;
    private final Host host = new Host();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FBLib.onApplicationCreate(app);
        EventBus.getDefault().register(host);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(host);
        FBLib.onApplicationTerminate(app);
    }

    @Test
    public void pageCallsAnswerFromItsSlotAndHost() {
        PageRegistry.put(7, new AdSlotConfig("banner-1", "dark"));
        JsBridge bridge = new JsBridge(7);
        // The slot's fields come back as JSON, and getAppTheme nests the same object under themes.
        assertEquals("{\"placementId\":\"banner-1\",\"theme\":\"dark\"}", bridge.getPageConfig());
        assertEquals("{\"themes\":{\"placementId\":\"banner-1\",\"theme\":\"dark\"}}", bridge.getAppTheme());
        assertEquals(app.getPackageName(), bridge.getPackageName());
        assertEquals("OSDK", bridge.getSDKName());
        assertEquals("1.5.4", bridge.getSDKVersion());

        // Page 8 has no registered slot, so both calls return empty strings.
        JsBridge unknown = new JsBridge(8);
        assertEquals("", unknown.getPageConfig());
        assertEquals("", unknown.getAppTheme());
    }

    @Test
    public void messagesAndDataReachTheHost() {
        List<String> messages = new ArrayList<>();
        PageState state = new PageState(messages::add);
        PageManager.register(9, state);
        JsBridge bridge = new JsBridge(9);

        bridge.setMsg("close");
        bridge.setData("{\"ok\":1}");
        // Page 10 has no PageState, yet its data is still posted as an event.
        new JsBridge(10).setData("orphan");

        assertEquals(List.of("close"), messages);
        // setData also sets the page's loadState to 1.
        assertEquals(1, state.loadState);
        assertEquals(2, host.events.size());
        assertEquals(9, host.events.get(0).pageId);
        assertEquals("{\"ok\":1}", host.events.get(0).data);
        assertEquals("orphan", host.events.get(1).data);
    }

    @Test
    public void trackSendsThePageDataAndDropsMalformedData() throws Exception {
        AnalyticsServer collector = new AnalyticsServer();
        String url = StatClient.url;
        // Sends tracking to a local collector; the old URL is restored in finally.
        StatClient.url = collector.url("/stat/log");
        StatsManager.getInstance().vid = "33";
        try {
            JsBridge bridge = new JsBridge(1);
            // The post arrives asynchronously, so the loop polls for it for up to five seconds.
            bridge.trackImmediately("h5_pay", "{\"amount\":3,\"cur\":\"EUR\"}");
            for (int i = 0; i < 100 && collector.received("/stat/log").isEmpty(); i++) {
                Thread.sleep(50);
            }
            String event = JsonParser.parseString(collector.received("/stat/log").get(0)).getAsJsonObject().get("event").getAsString();
            // Field 1 holds the event name, and field 6 holds the data with the manager's vid
            // added.
            String[] fields = event.split("\1");
            assertEquals("h5_pay", fields[1]);
            assertEquals("{\"amount\":3,\"cur\":\"EUR\",\"vid\":\"33\"}", fields[6]);

            int before = new EventStore().getEvents("90-5").size();
            // Data that is not valid JSON is dropped, so the stored events under 90-5 do not grow.
            bridge.track("broken", "{x");
            assertEquals(before, new EventStore().getEvents("90-5").size());
        } finally {
            StatClient.url = url;
            collector.stop();
        }
    }
}
