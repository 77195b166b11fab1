/*
 * Checks that SessionTimer adds to UsageStore's daily total only while an activity is started,
 * that a new day restarts the count, and that gaps running backwards or too long are dropped. It
 * also checks that AdConfig is cleared once the total passes its stored expiry. The total lives in
 * preferences under ts_time and its day under ts_time_date, and both are reset before each test.
 */
package app.usagetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.facebook.internal.lib.FBLib;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
        // Cancels a timer left running by the activity test, so that it does not keep adding time
        // in later tests.
        if (SessionTimer.INSTANCE.timer != null) {
            SessionTimer.INSTANCE.timer.cancel();
            SessionTimer.INSTANCE.timer = null;
        }
    }

    @Test
    public void onlyTimeWithAStartedActivityCounts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FBLib.onApplicationCreate(app);
        try {
            Thread.sleep(1500);
            assertEquals(0, UsageStore.INSTANCE.getTotalTime());

            // Before this point no activity had started, so the first 1.5 s added nothing; once
            // one is set up, ticks add at least 900 ms of the next 1.5 s.
            ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
            Thread.sleep(1500);
            long ticked = UsageStore.INSTANCE.getTotalTime();
            assertTrue("ticked " + ticked, ticked >= 900);
            // Stopping adds the time since the last tick, so the total reaches at least 1400 ms,
            // and nothing is added after that.
            screen.pause().stop();
            long total = UsageStore.INSTANCE.getTotalTime();
            assertTrue("total " + total, total >= 1400 && total < 3000);

            Thread.sleep(1500);
            assertEquals(total, UsageStore.INSTANCE.getTotalTime());
        } finally {
            FBLib.onApplicationTerminate(app);
        }
    }

    @Test
    public void aNewDayStartsFromZero() {
        // A stored day two days old makes getTotalTime report 0 even though 99999 is stored.
        PrefsUtil.savePref(prefs, "ts_time" + "_date", Long.valueOf(System.currentTimeMillis() - 2 * 86400000L));
        PrefsUtil.savePref(prefs, "ts_time", Long.valueOf(99999));
        assertEquals(0, UsageStore.INSTANCE.getTotalTime());

        // accumulate adds now minus lastTickTime, here about 5000 ms onto the new day's 0.
        SessionTimer.INSTANCE.lastTickTime = System.currentTimeMillis() - 5000;
        SessionTimer.INSTANCE.accumulate();
        long total = UsageStore.INSTANCE.getTotalTime();
        assertTrue("total " + total, total >= 5000 && total < 6000);
    }

    @Test
    public void gapsBackwardsOrTooLongAreDropped() {
        // A tick time in the future gives a negative gap, and a gap of 1,800,000,001 ms counts as
        // too long; neither adds any time.
        SessionTimer.INSTANCE.lastTickTime = System.currentTimeMillis() + 60000;
        SessionTimer.INSTANCE.accumulate();
        SessionTimer.INSTANCE.lastTickTime = System.currentTimeMillis() - 1800000001L;
        SessionTimer.INSTANCE.accumulate();
        assertEquals(0, UsageStore.INSTANCE.getTotalTime());
    }

    @Test
    public void adConfigIsClearedOnceUsagePassesItsExpiry() {
        AdConfig.INSTANCE.save("{\"slot\":1}", 10000);
        // 9999 is below the stored expiry of 10000, so the config stays.
        AdConfig.INSTANCE.resetIfExpired(9999);
        assertEquals("{\"slot\":1}", AdConfig.INSTANCE.getConfig());

        // 9000 stored plus a 1500 ms gap gives 10500, which is past 10000, so accumulate clears
        // the config to empty.
        PrefsUtil.savePref(prefs, "ts_time", Long.valueOf(9000));
        SessionTimer.INSTANCE.lastTickTime = System.currentTimeMillis() - 1500;
        SessionTimer.INSTANCE.accumulate();
        assertEquals("", AdConfig.INSTANCE.getConfig());
    }
}
