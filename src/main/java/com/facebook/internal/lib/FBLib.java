/*
 * A static facade that passes app lifecycle, event tracking, strategy fetching, login and token
 * saving on to the LocalStore, StatsLogger, StrategyClient, TokenClient and StatsManager helpers.
 * It holds no state of its own, and each method makes a single call. Network-backed calls return
 * nothing and hand their results back through the callbacks given.
 */
package com.facebook.internal.lib;

import android.app.Application;

import androidx.annotation.Nullable;

import com.facebook.internal.net.bean.FBInitCallback;
import com.facebook.internal.net.bean.FBStrategyData;
import com.facebook.internal.net.bean.FBULRsp;
import com.facebook.internal.net.util.YYZNetCallback;

import app.net.StrategyClient;
import app.net.TokenClient;
import store.LocalStore;
import stats.StatsManager;
import stats.StatsLogger;

public class FBLib {

    public static void onApplicationCreate(Application application) {
        LocalStore.initialize(application);
    }

    /**
     * Goes through StatsLogger.trackLocalWithParams, while trackImmediately uses trackWithParams.
     * Both pass the varargs unchanged, and params may be null.
     */
    public static void track(String event, @Nullable Object... params) {
        StatsLogger.trackLocalWithParams(event, params);
    }

    public static void trackImmediately(String event, @Nullable Object... params) {
        StatsLogger.trackWithParams(event, params);
    }

    public static void onApplicationTerminate(Application application) {
        LocalStore.onTerminate(application);
    }

    /**
     * Only starts the work. The outcome arrives later through the FBInitCallback.
     */
    public static void initGAID(FBInitCallback callback) {
        StrategyClient.getInstance().init(callback);
    }

    /**
     * The caller supplies the gaid. The strategies come back as an array through the callback.
     */
    public static void fetchRemoteStrategy(String gaid, YYZNetCallback<FBStrategyData[]> callback) {
        StrategyClient.getInstance().fetchStrategies(gaid, callback);
    }

    /**
     * The fetched token arrives through the callback and is not saved here. setToken is the call
     * that stores a token.
     */
    public static void login(YYZNetCallback<FBULRsp> callback) {
        TokenClient.getInstance().fetchToken(callback);
    }

    public static void setToken(String token) {
        LocalStore.saveToken(token);
    }


    /**
     * Returns the StatsManager singleton's vid field as it is at the time of the call.
     */
    public static String getStrategyId(){
        return  StatsManager.getInstance().vid;
    }

}
