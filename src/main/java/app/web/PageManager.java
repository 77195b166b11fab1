/*
 * A synchronized registry from page id to state; sendMessage looks up a page and forwards the
 * message to its listener.
 */
package app.web;

import android.util.SparseArray;

/**
 * The state of each open page, by page id.
 */
public final class PageManager {
    private static final SparseArray<PageState> states = new SparseArray<>();

    public static synchronized void register(int pageId, PageState state) {
        // Registering an id again replaces its previous state.
        states.put(pageId, state);
    }

    public static synchronized PageState getState(int pageId) {
        return states.get(pageId);
    }

    // A page with no state or no listener drops the message.
    public static void sendMessage(int pageId, String msg) {
        // Only getState takes the lock, and the listener runs outside it, so a listener can call
        // back into this class without deadlock.
        PageState state = getState(pageId);
        if (state != null && state.listener != null) {
            state.listener.onMessage(msg);
        }
    }
}
