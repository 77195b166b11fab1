/*
 * A singleton that posts a log record through CipherPost to a mutable static url; the result is
 * typed as a plain Object.
 */
package app.net;

import com.facebook.internal.net.req.LogRes;
import com.facebook.internal.net.util.YYZNetCallback;

/**
 * Sends logs to the log collector.
 */
public class StatClient {
    /** The log collector's URL (a setting). */
    public static String url = "http://localhost:18610/stat/log";

    private static final StatClient instance = new StatClient();

    public static StatClient getInstance() {
        return instance;
    }

    public void sendLog(LogRes res, YYZNetCallback<Object> callback) {
        // The url is read at call time, so reassigning the static field redirects later sends.
        CipherPost.post(url, res, Object.class, callback);
    }
}
