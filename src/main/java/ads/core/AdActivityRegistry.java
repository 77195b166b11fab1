/*
 * Process-wide map from request id to the RewardAdController of a shown ad screen, guarded by one
 * public lock object.
 */
package ads.core;

import java.util.HashMap;

import ad.session.RewardAdController;
import ad.session.SdkSettings;

/**
 * The controller of each ad screen that is shown, by its request id.
 */
public final class AdActivityRegistry {
    private static final AdActivityRegistry instance = new AdActivityRegistry();

    public final Object lock = new Object();
    /**
     * Code that reads or writes activities directly must hold lock, as controllerFor and remove
     * do.
     */
    public final HashMap<String, RewardAdController> activities = new HashMap<>();

    public static AdActivityRegistry getInstance() {
        return instance;
    }

    /** The controller of the ad a screen shows, or null. */
    public RewardAdController controllerFor(SdkSettings adData) {
        synchronized (lock) {
            // Null settings give null without a lookup; a null requestId is looked up as a null
            // key, which HashMap allows.
            return adData == null ? null : activities.get(adData.requestId);
        }
    }

    public void remove(String requestId) {
        synchronized (lock) {
            activities.remove(requestId);
        }
    }
}
