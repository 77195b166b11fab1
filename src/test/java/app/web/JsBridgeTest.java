package app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.internal.lib.FBLib;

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
import events.EventRecord;
import events.EventStore;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    public static class Host {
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
        assertEquals("{\"placementId\":\"banner-1\",\"theme\":\"dark\"}", bridge.getPageConfig());
        assertEquals("{\"themes\":{\"placementId\":\"banner-1\",\"theme\":\"dark\"}}", bridge.getAppTheme());
        assertEquals(app.getPackageName(), bridge.getPackageName());
        assertEquals("OSDK", bridge.getSDKName());
        assertEquals("1.5.4", bridge.getSDKVersion());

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
        new JsBridge(10).setData("orphan");

        assertEquals(List.of("close"), messages);
        assertEquals(1, state.loadState);
        assertEquals(2, host.events.size());
        assertEquals(9, host.events.get(0).pageId);
        assertEquals("{\"ok\":1}", host.events.get(0).data);
        assertEquals("orphan", host.events.get(1).data);
    }

    @Test
    public void trackRecordsTheEventAndDropsMalformedData() {
        JsBridge bridge = new JsBridge(1);
        int before = new EventStore().getEvents("90-5").size();
        bridge.track("tap", "{\"x\":1}");
        bridge.track("broken", "{x");

        List<EventRecord> events = new EventStore().getEvents("90-5");
        assertEquals(before + 1, events.size());
        String[] fields = events.get(events.size() - 1).getContent().split("\1");
        assertEquals("tap", fields[1]);
        assertTrue(fields[6], fields[6].contains("\"x\":1"));
    }
}
