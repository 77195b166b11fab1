/*
 * Passes each event name straight to StatsLogger.track, with no queueing or filtering here.
 */
package events;

import android.content.Context;

import stats.StatsLogger;

/**
 * Records a named event of the app through the stats logger.
 */
public class EventReporter {
    public static void sendEvent(Context context, String name) {
        StatsLogger.track(name);
    }
}
