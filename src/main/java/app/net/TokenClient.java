/*
 * Posts the app's package name through CipherPost and returns the decrypted response as an
 * FBULRsp.
 */
package app.net;

import com.facebook.internal.net.bean.FBULRsp;
import com.facebook.internal.net.util.YYZNetCallback;
import com.google.gson.JsonObject;

import store.LocalStore;

/**
 * Logs the app in and gets its token.
 */
public class TokenClient {
    /** The token endpoint's URL (a setting). */
    public static String url = "http://localhost:18610/token";

    private static final TokenClient instance = new TokenClient();

    public static TokenClient getInstance() {
        return instance;
    }

    public void fetchToken(YYZNetCallback<FBULRsp> callback) {
        JsonObject body = new JsonObject();
        // LocalStore must already hold a context, because its package name is read here.
        body.addProperty("pkg", LocalStore.getContext().getPackageName());
        // CipherPost adds a token header only when one is already stored, so a first call goes
        // without one.
        CipherPost.post(url, body, FBULRsp.class, callback);
    }
}
