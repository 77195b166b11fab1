/*
 * Immutable pair of a numeric error code and its message, handed to the banner, interstitial and
 * rewarded listeners.
 */
package ads.sdk;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }
}
