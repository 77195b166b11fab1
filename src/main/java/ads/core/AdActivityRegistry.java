package ads.core;

import java.util.HashMap;

import ad.session.RewardAdController;

/**
 * The controller of each ad screen that is shown, by its request id.
 */
public final class AdActivityRegistry {
    private static final AdActivityRegistry instance = new AdActivityRegistry();

    public final Object lock = new Object();
    public final HashMap<String, RewardAdController> activities = new HashMap<>();

    public static AdActivityRegistry getInstance() {
        return instance;
    }

    public RewardAdController get(String requestId) {
        synchronized (lock) {
            return activities.get(requestId);
        }
    }
}
