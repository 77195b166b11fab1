package app.usagetime;

import android.content.Context;

import app.host.AppHost;

import java.util.TimeZone;

/** Provides access to accumulated usage data (same-day check, total time). */
public final class UsageStore {
    /**
     * Process-wide instance; usage totals are kept in preferences, not in fields.
     */
    public static final UsageStore INSTANCE = new UsageStore();

    public final Context context = AppHost.INSTANCE.getContext();

    /** Returns total accumulated usage time in milliseconds for today. */
    public final long getTotalTime() {
        return (context != null && isSameDay(context)) ? ((Long) PrefsUtil.getPref(context, "ts_time", 0L)).longValue() : 0L;
    }

    /** Whether the stored save time lies on the current local day. */
    public final boolean isSameDay(Context context) {
        // With no stored date, the default is the current time, so the check passes.
        Long savedTime = (Long) PrefsUtil.getPref(context, "ts_time" + "_date", Long.valueOf(System.currentTimeMillis()));
        boolean sameDay = false;
        if (savedTime == null) {
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        long timeInMillis = currentTimeMillis - savedTime.longValue();
        long dayMs = 86400000L;
        // Dates more than a day apart differ without further work. Otherwise adding the zone
        // offset makes each day number roll over at local midnight: at UTC+2, 23:30 and 00:30
        // local get different numbers.
        if (timeInMillis < dayMs && timeInMillis > -dayMs
                && (currentTimeMillis + TimeZone.getDefault().getOffset(currentTimeMillis)) / dayMs
                == (savedTime.longValue() + TimeZone.getDefault().getOffset(savedTime.longValue())) / dayMs) {
            sameDay = true;
        }
        return sameDay;
    }
}
