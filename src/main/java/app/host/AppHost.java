/*
 * A static context that the host assigns, plus a wrapper around EventBus; getContext returns null
 * until the context is assigned.
 */
package app.host;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

/**
 * The host application's context, and the bus its pages post events on.
 */
public final class AppHost {
    public static final AppHost INSTANCE = new AppHost();

    public static Context context;

    public final Context getContext() {
        return context;
    }

    public static void post(Object event) {
        // Delivers the event to the subscribers registered on the default EventBus.
        EventBus.getDefault().post(event);
    }
}
