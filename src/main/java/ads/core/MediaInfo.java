/*
 * Read-only access to a media item's width, height, title and link.
 */
package ads.core;

public interface MediaInfo {
    int getWidth();

    int getHeight();

    String getTitle();

    String getLink();
}
