/*
 * Stand-in for the Kwai ad SDK (not served here): a plain replacement that lets the adapters run.
 * Loads answer at once through the listener; an ad's price is the one KwaiAdSDK.prices holds for
 * its placement, and a placement without one fails to load.
 */
package reward;

public class RewardAdRequest {
    public final String placementId;

    public RewardAdRequest(String placementId) {
        this.placementId = placementId;
    }
}
