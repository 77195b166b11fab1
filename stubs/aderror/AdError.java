/*
 * Stand-in for the Kwai ad SDK (not served here): a plain replacement that lets the adapters run.
 * Loads answer at once through the listener; an ad's price is the one KwaiAdSDK.prices holds for
 * its placement, and a placement without one fails to load.
 */
package aderror;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
