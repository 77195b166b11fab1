/*
 * Drives FBLib end to end against a local AnalyticsServer. setUp points the static StatClient,
 * StrategyClient and TokenClient URLs at server paths and calls FBLib.onApplicationCreate, and
 * tearDown terminates FBLib and stops the server. Tracked events go through StatsManager into the
 * EventStore under the key "90-5", and uploads are posted to "/stat/log", where awaitLogs collects
 * them. The client URLs, the StatsManager singleton and its vid are shared static state, so every
 * test depends on this setUp and tearDown pair running around it.
 */
package com.facebook.internal.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.internal.net.bean.FBStrategyData;
import com.facebook.internal.net.bean.FBULRsp;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.net.StatClient;
import app.net.StrategyClient;
import app.net.TokenClient;
import app.usagetime.SessionTimer;
import events.EventRecord;
import events.EventStore;
import receiver.ConnectivityReceiver;
import standin.AnalyticsServer;
import stats.ForegroundTracker;
import stats.StatsManager;
import store.LocalStore;

@RunWith(RobolectricTestRunner.class)
public class FBLibTest {

    private Application app;
    private AnalyticsServer server;
    private NetworkInfo connected;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new AnalyticsServer();
        // These URLs are static fields, so they are reassigned for every test to point at that
        // test's new server.
        StatClient.url = server.url("/stat/log");
        StrategyClient.url = server.url("/strategy");
        TokenClient.url = server.url("/token");
        FBLib.onApplicationCreate(app);
        // Fixing vid at "1" makes every extras JSON in the assertions end with the same "vid"
        // entry.
        StatsManager.getInstance().vid = "1";
    }

    @After
    public void tearDown() {
        FBLib.onApplicationTerminate(app);
        server.stop();
    }

    /**
     * Reads every record stored under "90-5" through a new EventStore and returns the raw contents
     * in the order the store gives them.
     */
    private List<String> stored() {
        List<String> contents = new ArrayList<>();
        for (EventRecord record : new EventStore().getEvents("90-5")) {
            contents.add(record.getContent());
        }
        return contents;
    }

    /**
     * Records are fields joined by the \1 character. The -1 limit keeps trailing empty fields, so
     * index 6 stays valid: "a\1b\1" gives three fields with -1 but only two without it.
     */
    private static String[] fields(String content) {
        return content.split("\1", -1);
    }

    /**
     * Polls every 50 ms up to 100 times, about five seconds, until the server holds at least count
     * logs. It returns whatever has arrived even if there are fewer, so callers must check the
     * size themselves.
     */
    private List<String> awaitLogs(int count) throws InterruptedException {
        for (int i = 0; i < 100 && server.received("/stat/log").size() < count; i++) {
            Thread.sleep(50);
        }
        return server.received("/stat/log");
    }

    /**
     * The first call saves the current active NetworkInfo, so going back online restores that same
     * object. Offline is modelled as having no active network at all.
     */
    private void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connected == null) {
            connected = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(online ? connected : null);
    }

    @Test
    public void applicationCreateStartsTrackersAndTerminateStopsThem() {
        // Two activities are started, so stopping the first still leaves one on the
        // ForegroundTracker stack and keeps the SessionTimer running. Only stopping the second
        // empties the stack and clears the timer.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        controller.pause().stop();
        assertFalse(ForegroundTracker.getInstance().isStackEmpty());
        assertNotNull(SessionTimer.INSTANCE.timer);
        second.pause().stop();
        assertTrue(ForegroundTracker.getInstance().isStackEmpty());
        assertNull(SessionTimer.INSTANCE.timer);

        // After terminate, a newly started activity must not be tracked and the timer must stay
        // null, so the lifecycle tracking has to stop here.
        FBLib.onApplicationTerminate(app);
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(ForegroundTracker.getInstance().isStackEmpty());
        assertNull(SessionTimer.INSTANCE.timer);
    }

    @Test
    public void trackStoresLocallyAndTrackImmediatelySends() throws Exception {
        // Extras are key/value pairs whose values become strings: 5 becomes "5", null becomes
        // "null", and vid is appended. Field 1 holds the event name and field 6 holds the extras
        // JSON.
        FBLib.track("open", "id", 5, "note", null);
        String[] local = fields(stored().get(0));
        assertEquals("open", local[1]);
        assertEquals("{\"id\":\"5\",\"note\":\"null\",\"vid\":\"1\"}", local[6]);

        // trackImmediately posts straight to "/stat/log" and does not store the event, as the
        // final check of a single stored record shows. The log wraps the record in its "event"
        // member.
        FBLib.trackImmediately("pay", "sku", "gold");
        JsonObject log = JsonParser.parseString(awaitLogs(1).get(0)).getAsJsonObject();
        assertEquals("ods_common_user_event_1", log.get("biao").getAsString());
        assertEquals(13, log.get("banben").getAsInt());
        String[] sent = fields(log.get("event").getAsString());
        assertEquals("pay", sent[1]);
        assertEquals("{\"sku\":\"gold\",\"vid\":\"1\"}", sent[6]);
        assertEquals(1, stored().size());
    }

    @Test
    public void extrasPairingRules() {
        // "plain" has no extras. "odd" has an odd argument count and is dropped entirely.
        // "nullKey" loses only its pair with the null key and keeps k=2. That leaves two stored
        // records.
        FBLib.track("plain");
        FBLib.track("odd", "a", 1, "b");
        FBLib.track("nullKey", null, 1, "k", 2);
        List<String> contents = stored();
        assertEquals(2, contents.size());
        assertEquals("{\"vid\":\"1\"}", fields(contents.get(0))[6]);
        assertEquals("{\"k\":\"2\",\"vid\":\"1\"}", fields(contents.get(1))[6]);

        // Calling StatsManager.onEvent directly with no extras gives vid as a JSON number,
        // {"vid":1}, not the string form that FBLib.track produces.
        StatsManager.getInstance().onEvent("noExtra", "", 0, 1, null, null, false);
        assertEquals("{\"vid\":1}", fields(stored().get(2))[6]);
    }

    @Test
    public void offlineEventsAreStoredThenUploadedInBatchesWhenConnected() throws Exception {
        // While offline, trackImmediately falls back to the store, so all 150 events are kept and
        // nothing reaches the server.
        setOnline(false);
        for (int i = 0; i < 150; i++) {
            FBLib.trackImmediately("e" + i);
        }
        assertEquals(150, stored().size());
        assertTrue(server.received("/stat/log").isEmpty());

        // Shortening uploadIntervalMs to 20 makes the timer fire quickly. A connectivity broadcast
        // while offline must leave uploadTimer unset.
        ReflectionHelpers.setField(StatsManager.getInstance(), "uploadIntervalMs", 20);
        new ConnectivityReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNull(ReflectionHelpers.getField(StatsManager.getInstance(), "uploadTimer"));

        // Once online, the broadcast starts uploading. The 150 stored events leave in two logs
        // joined by \2, each with at most 100 events (for example 100 and 50), and the store ends
        // up empty.
        setOnline(true);
        new ConnectivityReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        List<String> logs = awaitLogs(2);
        // Stops the repeating timer before the assertions, so it does not keep uploading while
        // they run.
        StatsManager.getInstance().stopTimer();
        assertEquals(2, logs.size());
        int total = 0;
        for (String log : logs) {
            String[] events = JsonParser.parseString(log).getAsJsonObject().get("event").getAsString().split("\2");
            assertTrue(events.length <= 100);
            total += events.length;
        }
        assertEquals(150, total);
        assertTrue(stored().isEmpty());
    }

    @Test
    public void failedUploadIsStoredAgain() throws Exception {
        // With the server stopped, the timed upload of "kept" fails and the record must be stored
        // again. The 500 ms sleep covers several 20 ms ticks, and the extra 100 ms lets an upload
        // in progress finish re-storing.
        FBLib.track("kept");
        server.stop();
        ReflectionHelpers.setField(StatsManager.getInstance(), "uploadIntervalMs", 20);
        StatsManager.getInstance().startTimer();
        Thread.sleep(500);
        StatsManager.getInstance().stopTimer();
        Thread.sleep(100);
        assertEquals("kept", fields(stored().get(0))[1]);

        // A failed immediate send also falls back to the store, so "lost" becomes the second
        // record. That happens asynchronously, so the test polls for it.
        FBLib.trackImmediately("lost");
        for (int i = 0; i < 100 && stored().size() < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals("lost", fields(stored().get(1))[1]);
    }

    @Test
    public void gaidStrategyLoginAndToken() throws Exception {
        BlockingQueue<Object> results = new ArrayBlockingQueue<>(4);
        // initGAID delivers its result through the callback, and this test expects an empty
        // string.
        FBLib.initGAID(results::add);
        assertEquals("", results.poll(5, TimeUnit.SECONDS));

        // The default vid is "1"; device-7's bucket is another, and "" falls into bucket 1.
        FBLib.fetchRemoteStrategy("device-7", (ok, data) -> results.add(data));
        // fetchRemoteStrategy passes the callback an FBStrategyData array and adopts the id of its
        // first entry as the current strategy id.
        FBStrategyData[] strategies = (FBStrategyData[]) results.poll(5, TimeUnit.SECONDS);
        assertEquals(strategies[0].id, FBLib.getStrategyId());
        assertFalse("1".equals(FBLib.getStrategyId()));
        FBLib.fetchRemoteStrategy("", (ok, data) -> results.add(data));
        strategies = (FBStrategyData[]) results.poll(5, TimeUnit.SECONDS);
        assertEquals("1", strategies[0].id);
        assertEquals("1", FBLib.getStrategyId());

        // The token returned by login starts with the app's package name and a dot. setToken then
        // persists it so that LocalStore.getToken returns it.
        FBLib.login((ok, rsp) -> results.add(rsp));
        FBULRsp rsp = (FBULRsp) results.poll(5, TimeUnit.SECONDS);
        assertTrue(rsp.token.startsWith(app.getPackageName() + "."));
        FBLib.setToken(rsp.token);
        assertEquals(rsp.token, LocalStore.getToken());
    }
}
