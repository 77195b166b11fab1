/*
 * An immutable event carrying the source page id and its data string.
 */
package app.web;

/**
 * Posted on the host's bus when a page hands over its data.
 */
public final class LoadEvent {
    public final int pageId;
    public final String data;

    public LoadEvent(int pageId, String data) {
        this.pageId = pageId;
        this.data = data;
    }
}
