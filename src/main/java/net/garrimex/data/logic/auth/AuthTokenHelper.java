/*
 * Gets, caches and renews the user's auth token through one shared instance. login() starts the
 * refresher, then uses the stored token while it is unexpired, or calls fetchToken(). In
 * enterprise mode fetchToken dispatches ENTERPRISE_AUTH and the server request waits for
 * onAuthReady. Otherwise it posts at once with an empty server token. A successful response stores
 * the token and expiry under user-scoped keys, sets UserSession.token and reports code 1. Failures
 * go to retryHandler, and onRetry fetches again.
 */
package net.garrimex.data.logic.auth;

import android.text.TextUtils;
import android.util.Log;

import codec.CodecUtil;

import net.garrimex.config.GarriMexContext;
import net.garrimex.core.net.http.GarriMexRequest;
import net.garrimex.core.net.http.callback.ReqCallback;
import net.garrimex.core.net.json.JsonHelper;
import org.greenrobot.eventbus.EventBus;
import net.garrimex.core.util.crash.logger.GarriMexCrashLogger;
import net.garrimex.data.event.AuthTokenReadyEvent;
import net.garrimex.event.Dispatcher;
import net.garrimex.event.EventType;
import net.garrimex.utils.DeviceUuidFactory;
import net.garrimex.utils.SpUtil;

import okhttp3.Call;

import org.json.JSONObject;

import timeutil.TimeUtil;

import settings.ApiUrls;
import settings.AppConfig;
import settings.UserSession;

import authbase.BaseAuthHelper;
import authbase.RetryHandler;

/**
 * 认证辅助
 */

public class AuthTokenHelper extends BaseAuthHelper implements RefreshTokenHandler.IOnRefreshTokenListener {
    @SuppressWarnings("FieldCanBeLocal")
    private final RefreshTokenHandler refreshTokenHandler;
    /**
     * Created lazily on the first getInstance call.
     */
    private static AuthTokenHelper sInstance;
    /**
     * Told the outcome of each server request: onSuccess on a response, onFailure with code and
     * message otherwise.
     */
    private final RetryHandler retryHandler = new RetryHandler(this, 10);
    /**
     * The pending server request. It is cancelled before a new one starts and on logout, so a
     * newer fetch replaces an older one.
     */
    private Call lastRequest;
    /**
     * One-shot flag: USER_LOGIN is dispatched only while it is set and a listener exists, then it
     * is cleared.
     */
    public boolean requireCallback;

    private AuthTokenHelper() {
        this.refreshTokenHandler = RefreshTokenHandler.getInstance();
        // Registers this helper so token refreshes come back through onRefreshToken.
        refreshTokenHandler.setOnTokenRefreshHandler(this);
    }

    private static String getCachedToken() {
        // Read under spk, so the result depends on the current auth mode and user id.
        return SpUtil.getInstance().getString(spk("sp_token"));
    }

    private static String getDeviceKey() {
        String deviceId = DeviceUuidFactory.id(GarriMexContext.getInstance().getContext());
        // Formats device id and app id into one string, digests its bytes and hex-encodes the
        // result, so the same device and app give the same key.
        String src = String.format("deviceId=%s&appId=%s", deviceId, AppConfig.appId);
        byte[] digest = CodecUtil.digest(src.getBytes());
        return CodecUtil.toHex(digest);
    }

    public static AuthTokenHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AuthTokenHelper();
        }
        return sInstance;
    }

    private static JSONObject getRequestParams(String serverToken) {
        JSONObject json = JsonHelper.getJsonObject();

        JsonHelper.put(json, "appId", AppConfig.appId);
        JsonHelper.put(json, "deviceKey", getDeviceKey());
        JsonHelper.put(json, "userId", UserSession.userId);
        JsonHelper.put(json, "serverToken", serverToken);

        return json;
    }

    /**
     * Both the session flag and a registered ENTERPRISE_AUTH listener are needed. Without a
     * listener, tokens are fetched straight from the server and stored under the "garrimex"
     * prefix.
     */
    private static boolean isEnterpriseAuth() {
        return UserSession.enterpriseAuth && Dispatcher.getInstance().hasListener(EventType.ENTERPRISE_AUTH);
    }

    public static boolean isTokenAvailable() {
        // A missing expiry reads as 0, so no stored token counts as valid. With expiresAt 1000,
        // now 999 passes and now 1000 fails.
        long expiresAt = SpUtil.getInstance().getLong(spk("sp_expire_at"), 0L);
        return !TextUtils.isEmpty(getCachedToken()) && TimeUtil.now() < expiresAt;
    }

    private void onLoginResultCallback(int code, String error) {
        // Only code 1 posts the ready event. Any code, such as -2 after retries, can still reach
        // USER_LOGIN.
        if (code == 1) {
            EventBus.getDefault().post(new AuthTokenReadyEvent());
        }
        if (requireCallback && Dispatcher.getInstance().hasListener(EventType.USER_LOGIN)) {
            Dispatcher.getInstance().dispatch(EventType.USER_LOGIN, code, error);
            requireCallback = false;
        }
    }

    public void prepare() {

    }

    private static String spk(String key) {
        // Keys are scoped by auth mode and user. For example, key "sp_token" for user "42" without
        // enterprise auth becomes "garrimex_sp_token_42".
        return String.format("%s_%s_%s", isEnterpriseAuth() ? "auth" : "garrimex", key, UserSession.userId);
    }

    public void fetchToken() {
        if (isEnterpriseAuth()) {
            fetchTokenFromEnterprise();
        } else {
            // With no enterprise token, the request carries an empty serverToken.
            fetchTokenFromServer("");
        }
    }

    public void fetchTokenFromEnterprise() {
         Dispatcher.getInstance().dispatch(EventType.ENTERPRISE_AUTH);
    }

    public void fetchTokenFromServer(final String serverToken) {
        if (lastRequest != null) {
            lastRequest.cancel();
        }
        lastRequest = GarriMexRequest.getInstance().requestPostByJson(ApiUrls.authToken, getRequestParams(serverToken),
                new ReqCallback<String>() {
                    @Override
                    public void onReqSuccess(String response) {
                        retryHandler.onSuccess();
                        JSONObject body = JsonHelper.getJsonObject(response);

                        String userToken = JsonHelper.optString(body, "userToken");
                        // A missing expiresAt stores 0, so the next isTokenAvailable check fails
                        // and login fetches again.
                        long expiresAt = body.optLong("expiresAt", 0L);

                        SpUtil.getInstance().put(spk("sp_token"), userToken);
                        SpUtil.getInstance().put(spk("sp_expire_at"), expiresAt);
                        // Set before the callback so USER_LOGIN and AuthTokenReadyEvent listeners
                        // already see the new token.
                        UserSession.token = userToken;
                        onLoginResultCallback(1, "Success");
                    }

                    @Override
                    public void onFailure(String otherId, int returnCode, String errMsg) {
                        retryHandler.onFailure(returnCode, errMsg);
                        // the enterprise token is kept out of the crash report
                        JSONObject params = getRequestParams(serverToken);
                        params.remove("serverToken");
                        GarriMexCrashLogger.warn(errMsg, new UnknownError(params.toString()));
                    }
                });
    }

    /**
     * Logs in with the cached token if it is still valid, otherwise fetches a new one.
     */
    public void login() {
        // Started before the cache check, so refreshing also runs when the cached token is used.
        refreshTokenHandler.start();
        if (isTokenAvailable()) {
            UserSession.token = getCachedToken();
            onLoginResultCallback(1, "Success");
        } else {
            fetchToken();
        }
    }

    public void logout() {
        // Cancels any pending fetch before the session is cleared and refreshing stops.
        if (lastRequest != null) {
            lastRequest.cancel();
        }
        UserSession.clear(GarriMexContext.getInstance().getContext());
        refreshTokenHandler.stop();
    }

    public void onAuthReady(String serverToken) {
        // An empty enterprise token is only logged; the server request is still sent with it.
        if (TextUtils.isEmpty(serverToken)) {
            Log.e("GarriMex", "Enterprise token is empty, generating auth token on our own.");
        }

        fetchTokenFromServer(serverToken);
    }

    @Override
    public void onRefreshToken() {
        // Goes through login(), so an unexpired cached token is reused without a request.
        login();
    }

    @Override
    public void onRetry() {
        // Calls fetchToken again, so the enterprise-or-server choice is made anew on each retry.
        fetchToken();
    }

    @Override
    public void onRetryComplete(int returnCode, String errMsg) {
        GarriMexCrashLogger.warn("auth-token retry complete", new UnknownError(errMsg));
        // Reports -2 with the last error message to USER_LOGIN listeners.
        onLoginResultCallback(-2, errMsg);
    }

    public void setRequireCallback(boolean requireCallback) {
        this.requireCallback = requireCallback;
    }
}
