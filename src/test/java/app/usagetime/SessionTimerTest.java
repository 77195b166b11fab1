package app.usagetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SessionTimerTest {

    private Context prefs;

    @Before
    public void setUp() {
        AppHost.context = RuntimeEnvironment.getApplication();
        prefs = UsageStore.INSTANCE.context;
        PrefsUtil.savePref(prefs, "ts_time" + "_date", Long.valueOf(System.currentTimeMillis()));
        PrefsUtil.savePref(prefs, "ts_time", Long.valueOf(0));
    }

    @After
    public void tearDown() {
        if (SessionTimer.INSTANCE.timer != null) {
            SessionTimer.INSTANCE.timer.cancel();
            SessionTimer.INSTANCE.timer = null;
        }
    }

    @Test
    public void ticksAddTodaysForegroundTime() throws Exception {
        SessionTimer.INSTANCE.start();
        CountDownLatch ticks = new CountDownLatch(2);
        SessionTimer.INSTANCE.listeners.add((SessionTimer.TickListener) ticks::countDown);
        assertTrue(ticks.await(5, TimeUnit.SECONDS));
        long total = UsageStore.INSTANCE.getTotalTime();
        assertTrue("total " + total, total >= 1900 && total < 4000);
    }

    @Test
    public void aNewDayStartsFromZero() {
        PrefsUtil.savePref(prefs, "ts_time" + "_date", Long.valueOf(System.currentTimeMillis() - 2 * 86400000L));
        PrefsUtil.savePref(prefs, "ts_time", Long.valueOf(99999));
        assertEquals(0, UsageStore.INSTANCE.getTotalTime());

        SessionTimer.INSTANCE.lastTickTime = System.currentTimeMillis() - 5000;
        SessionTimer.INSTANCE.accumulate();
        long total = UsageStore.INSTANCE.getTotalTime();
        assertTrue("total " + total, total >= 5000 && total < 6000);
    }

    @Test
    public void gapsBackwardsOrTooLongAreDropped() {
        SessionTimer.INSTANCE.lastTickTime = System.currentTimeMillis() + 60000;
        SessionTimer.INSTANCE.accumulate();
        SessionTimer.INSTANCE.lastTickTime = System.currentTimeMillis() - 1800000001L;
        SessionTimer.INSTANCE.accumulate();
        assertEquals(0, UsageStore.INSTANCE.getTotalTime());
    }

    @Test
    public void adConfigIsClearedOnceUsagePassesItsExpiry() {
        AdConfig.INSTANCE.save("{\"slot\":1}", 10000);
        AdConfig.INSTANCE.resetIfExpired(9999);
        assertEquals("{\"slot\":1}", AdConfig.INSTANCE.getConfig());

        PrefsUtil.savePref(prefs, "ts_time", Long.valueOf(9000));
        SessionTimer.INSTANCE.lastTickTime = System.currentTimeMillis() - 1500;
        SessionTimer.INSTANCE.accumulate();
        assertEquals("", AdConfig.INSTANCE.getConfig());
    }
}
