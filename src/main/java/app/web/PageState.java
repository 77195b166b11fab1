/*
 * Holds a fixed listener and a mutable integer load state, with no synchronization.
 */
package app.web;

/**
 * What a page has loaded so far, and who hears its messages.
 */
public final class PageState {

    public interface MessageListener {
        void onMessage(String msg);
    }

    /**
     * Stays 0 until setLoadState is called.
     */
    public int loadState;
    public final MessageListener listener;

    public PageState(MessageListener listener) {
        this.listener = listener;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }
}
