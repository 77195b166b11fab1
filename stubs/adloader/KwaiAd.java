/*
 * Stand-in for the Kwai ad SDK (not served here): a plain replacement that lets the adapters run.
 * Loads answer at once through the listener; an ad's price is the one KwaiAdSDK.prices holds for
 * its placement, and a placement without one fails to load.
 */
package adloader;

import android.app.Activity;

import aderror.AdError;
import interstitialcallback.AdInteractionListener;

/**
 * A loaded ad: ready until shown. performClick and finish stand for what the viewer does.
 */
public abstract class KwaiAd {
    private final String price;
    protected final AdInteractionListener listener;
    private final BidController bidController = new BidController();
    private boolean shown;

    protected KwaiAd(String price, AdInteractionListener listener) {
        this.price = price;
        this.listener = listener;
    }

    public String getPrice() {
        return price;
    }

    public BidController getBidController() {
        return bidController;
    }

    public boolean isReady() {
        return !shown;
    }

    public void show(Activity activity) {
        if (activity == null) {
            listener.onAdShowFailed(new AdError(40010, "activity is null"));
            return;
        }
        shown = true;
        listener.onAdShow();
    }

    public void performClick() {
        listener.onAdClick();
    }

    /** The ad plays to its end and the viewer closes it. */
    public void finish() {
        listener.onAdPlayComplete();
        onPlayComplete();
        listener.onAdClose();
    }

    protected void onPlayComplete() {
    }
}
