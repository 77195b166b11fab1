/*
 * Singleton that POSTs a JSONObject as a UTF-8 JSON body through one shared OkHttpClient and
 * reports the outcome to a ReqCallback. OkHttp runs the call on its own threads. Every answer is
 * posted to the main looper and dropped if the Call has been cancelled by then, and the returned
 * Call lets the caller cancel it.
 */
package net.garrimex.core.net.http;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import net.garrimex.core.net.http.callback.ReqCallback;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * JSON requests over OkHttp. Answers come on the main thread; a cancelled call answers nothing.
 */
public class GarriMexRequest {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final GarriMexRequest instance = new GarriMexRequest();

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static GarriMexRequest getInstance() {
        return instance;
    }

    public Call requestPostByJson(final String url, JSONObject params, final ReqCallback<String> callback) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(params.toString(), JSON)).build();
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call c, @NonNull IOException e) {
                // With no response, the callback gets code -1 and the exception message; a null
                // message arrives as the text "null".
                answer(c, () -> callback.onFailure(url, -1, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(@NonNull Call c, @NonNull Response response) throws IOException {
                final int code = response.code();
                // The body is read in full here on OkHttp's thread, because it cannot be read
                // after close; a missing body becomes an empty string.
                final String body = response.body() == null ? "" : response.body().string();
                response.close();
                // isSuccessful means codes 200 to 299; any other code goes to onFailure with the
                // body as the message, so a 404 gives onFailure(url, 404, body).
                if (response.isSuccessful()) {
                    answer(c, () -> callback.onReqSuccess(body));
                } else {
                    answer(c, () -> callback.onFailure(url, code, body));
                }
            }
        });
        return call;
    }

    private void answer(final Call call, final Runnable answer) {
        mainHandler.post(() -> {
            if (!call.isCanceled()) {
                answer.run();
            }
        });
    }
}
