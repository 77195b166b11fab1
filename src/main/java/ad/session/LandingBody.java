/*
 * Immutable, serializable carrier of the landing page HTML, fixed at construction.
 */
package ad.session;

import java.io.Serializable;

/** The HTML of the ad's landing page. */
public final class LandingBody implements Serializable {
    public final String html;

    public LandingBody(String html) {
        this.html = html;
    }
}
