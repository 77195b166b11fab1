/*
 * Singleton that measures foreground time. start stamps the current time and schedules a
 * SecondTickTask every second. Each tick, and the accumulate call made on stop, adds the elapsed
 * milliseconds to a per-day total kept through UsageStore and PrefsUtil. lastTickTime is the
 * shared mark between calls; until start sets it, accumulate only sets the mark.
 */
package app.usagetime;

import android.content.Context;

import java.util.ArrayList;
import java.util.Timer;

public final class SessionTimer {
    public static final SessionTimer INSTANCE = new SessionTimer();

    public ArrayList listeners = new ArrayList();
    public Long lastTickTime = null;
    public Timer timer = null;

    public interface TickListener {
        void onTick();
    }

    /** Adds the time elapsed since the last tick to today's stored total. */
    public final void accumulate() {
        long currentTimeMillis = System.currentTimeMillis();
        Long lastTick = this.lastTickTime;
        if (lastTick != null) {
            long elapsed = currentTimeMillis - lastTick.longValue();
            // Gaps that are zero, negative or above 1800000000 ms are dropped, yet the mark below
            // still advances. Example: a mark of 10000, now 11000 and a stored total of 5000 give
            // 6000.
            if (elapsed > 0 && elapsed <= 1800000000) {
                UsageStore usageStore = UsageStore.INSTANCE;
                long totalTime = usageStore.getTotalTime() + elapsed;
                Context context = usageStore.context;
                if (context != null) {
                    // The date key is written first, so the next getTotalTime sees today's date
                    // and keeps the total.
                    PrefsUtil.savePref(context, "ts_time" + "_date", Long.valueOf(System.currentTimeMillis()));
                    PrefsUtil.savePref(usageStore.context, "ts_time", Long.valueOf(totalTime));
                }
                AdConfig.INSTANCE.resetIfExpired(totalTime);
            }
        }
        this.lastTickTime = Long.valueOf(currentTimeMillis);
    }

    public final void start() {
        this.lastTickTime = Long.valueOf(System.currentTimeMillis());
        Timer oldTimer = this.timer;
        if (oldTimer != null) {
            oldTimer.cancel();
            this.timer = null;
        }
        // Listeners from an earlier session are cleared, so any registration must come after
        // start.
        ArrayList tickListeners = this.listeners;
        if (tickListeners != null) {
            tickListeners.clear();
        }
        Timer newTimer = new Timer();
        this.timer = newTimer;
        newTimer.schedule(new SecondTickTask(this), 1000, 1000);
    }

    /** Cancels the timer, so no more ticks come until start. */
    public final void stop() {
        Timer oldTimer = this.timer;
        if (oldTimer != null) {
            oldTimer.cancel();
            this.timer = null;
        }
    }
}
