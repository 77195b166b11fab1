/*
 * Immutable, serializable carrier of one ad's HTML, fixed at construction.
 */
package ad.session;

import java.io.Serializable;

/** The ad's HTML. */
public final class AdMetaInfo implements Serializable {
    public final String html;

    public AdMetaInfo(String html) {
        this.html = html;
    }
}
