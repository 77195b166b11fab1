/*
 * Stand-in for Unity's SCAR adapter common library and the Google ad SDK behind it (not served
 * here): a plain replacement that lets ScarAdapter run. An ad loads at once when its placement id
 * is set and fails to load when it is empty.
 */
package signals;

import config.AdapterConfig;

/** Collects the signals for bidding, with the adapter's config. */
public class SignalsCollector {
    public final AdapterConfig config;

    public SignalsCollector(AdapterConfig config) {
        this.config = config;
    }
}
