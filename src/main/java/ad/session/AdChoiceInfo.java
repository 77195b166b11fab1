/*
 * Immutable, serializable record of the AdChoice icon; all four fields are final and set once in
 * the constructor.
 */
package ad.session;

import java.io.Serializable;

/** The AdChoice icon: its size in dp, the icon's url (link) and the url a click opens (title). */
public final class AdChoiceInfo implements Serializable {
    public final int width;
    public final int height;
    public final String link;
    public final String title;

    public AdChoiceInfo(int width, int height, String link, String title) {
        this.width = width;
        this.height = height;
        this.link = link;
        this.title = title;
    }
}
