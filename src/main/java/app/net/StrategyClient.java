/*
 * Works in two steps run in order. init fetches the advertising id in a task run through
 * ThreadManager and hands it to the callback. fetchStrategies then posts that id, records the
 * first strategy's id in StatsManager, and passes the result on. Both transport and encryption go
 * through CipherPost, so failures arrive as false with null strategies.
 */
package app.net;

import com.facebook.internal.net.bean.FBInitCallback;
import com.facebook.internal.net.bean.FBStrategyData;
import com.facebook.internal.net.util.YYZNetCallback;
import com.google.gson.JsonObject;

import ads.core.AdIdFetcher;
import app.network.ThreadManager;
import stats.StatsManager;
import store.LocalStore;

/**
 * Gets the advertising id and the remote strategies for it.
 */
public class StrategyClient {
    /** The strategy endpoint's URL (a setting). */
    public static String url = "http://localhost:18610/strategy";

    private static final StrategyClient instance = new StrategyClient();

    public static StrategyClient getInstance() {
        return instance;
    }

    /**
     * The id is fetched off the main thread; the callback runs on that thread.
     */
    public void init(final FBInitCallback callback) {
        ThreadManager.getInstance().runMaybeAsync(true, new Runnable() {
            @Override
            public void run() {
                AdIdFetcher.fetchAdvertisingId(LocalStore.getContext(), new AdIdFetcher.IdCallback() {
                    @Override
                    public void onIdFetched(String id) {
                        callback.onGAID(id);
                    }
                });
            }
        });
    }

    /**
     * The first strategy that comes back becomes the vid of every later event.
     */
    public void fetchStrategies(String gaid, final YYZNetCallback<FBStrategyData[]> callback) {
        JsonObject body = new JsonObject();
        // The request body is {"gaid": id}; with Gson, a null gaid is sent as a JSON null.
        body.addProperty("gaid", gaid);
        CipherPost.post(url, body, FBStrategyData[].class, new YYZNetCallback<FBStrategyData[]>() {
            @Override
            public void OnCompleted(boolean isSuccess, FBStrategyData[] strategies) {
                // Only a successful, non-empty array updates vid, so a failure keeps the previous
                // vid.
                if (isSuccess && strategies != null && strategies.length > 0) {
                    StatsManager.getInstance().vid = strategies[0].id;
                }
                // The caller hears the result only after vid has been set, so it can rely on vid
                // being current.
                callback.OnCompleted(isSuccess, strategies);
            }
        });
    }
}
