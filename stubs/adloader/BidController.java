/*
 * Stand-in for the Kwai ad SDK (not served here): a plain replacement that lets the adapters run.
 * Loads answer at once through the listener; an ad's price is the one KwaiAdSDK.prices holds for
 * its placement, and a placement without one fails to load.
 */
package adloader;

/**
 * Reports the auction's outcome for an ad; the last one is kept.
 */
public class BidController {
    public String result;

    public void sendBidWin() {
        result = "win";
    }

    public void sendBidLose() {
        result = "lose";
    }
}
