/*
 * Singleton map from EventType to a single Listener; registering again replaces the previous
 * listener. dispatch looks the listener up under the lock but calls it outside, so a listener can
 * register or dispatch without blocking. When no listener is registered, the event is dropped.
 */
package net.garrimex.event;

import java.util.EnumMap;

/**
 * One listener per event type, registered by the host.
 */
public class Dispatcher {

    public interface Listener {
        void onEvent(EventType type, Object... args);
    }

    private static final Dispatcher instance = new Dispatcher();

    /**
     * EnumMap is not thread-safe, so every access goes through this object's lock.
     */
    private final EnumMap<EventType, Listener> listeners = new EnumMap<>(EventType.class);

    public static Dispatcher getInstance() {
        return instance;
    }

    /** A null listener removes the type's listener. */
    public synchronized void register(EventType type, Listener listener) {
        if (listener == null) {
            listeners.remove(type);
        } else {
            listeners.put(type, listener);
        }
    }

    public synchronized boolean hasListener(EventType type) {
        return listeners.containsKey(type);
    }

    public void dispatch(EventType type, Object... args) {
        Listener listener;
        synchronized (this) {
            listener = listeners.get(type);
        }
        if (listener != null) {
            listener.onEvent(type, args);
        }
    }
}
