/*
 * Serializes the body with Gson, encrypts it with a key tied to the url, and attaches the stored
 * token when there is one. It then sends the request, and decrypts and deserializes the reply into
 * the requested type. Every path ends in callback.OnCompleted, with false and null on any failure.
 */
package app.net;

import android.text.TextUtils;

import com.facebook.internal.net.util.LogUtils;
import com.facebook.internal.net.util.YYZNetCallback;
import com.google.gson.Gson;

import app.network.HttpRequest;
import app.network.SecureCipher;
import store.LocalStore;

/**
 * Posts a body as JSON encrypted with SecureCipher for the URL, and decrypts the JSON answer.
 */
final class CipherPost {
    private static final Gson gson = new Gson();

    static <T> void post(final String url, Object body, final Class<T> type, final YYZNetCallback<T> callback) {
        HttpRequest request = new HttpRequest(url, HttpRequest.HttpMethod.POST).setContentType("application/json");
        try {
            // The same url is passed to both encrypt and decrypt, so the request and its reply are
            // tied to one endpoint's key.
            request.setRequestBody(SecureCipher.encrypt(gson.toJson(body), url));
        } catch (Exception e) {
            LogUtils.e("加密失败: " + e);
            // An encryption failure reports at once, without sending anything.
            callback.OnCompleted(false, null);
            return;
        }
        String token = LocalStore.getToken();
        // A missing or empty token sends the request without one instead of failing.
        if (!TextUtils.isEmpty(token)) {
            request.setAccessToken(token);
        }
        request.setCallback(new HttpRequest.ResponseCallback() {
            @Override
            public void onSuccess(int responseCode, String response) {
                T result;
                try {
                    // Decryption and parsing share one catch, so a bad ciphertext and a JSON
                    // mismatch both report false.
                    result = gson.fromJson(SecureCipher.decrypt(response, url), type);
                } catch (Exception e) {
                    LogUtils.e("应答解析失败: " + url + " " + e);
                    callback.OnCompleted(false, null);
                    return;
                }
                // Called outside the try, so an exception thrown by the callback itself is not
                // reported as a parse failure.
                callback.OnCompleted(true, result);
            }

            @Override
            public void onFailure(int responseCode, Throwable e) {
                LogUtils.e("请求失败: " + url + " Code:" + responseCode + " " + e);
                callback.OnCompleted(false, null);
            }
        });
        request.start(false);
    }
}
