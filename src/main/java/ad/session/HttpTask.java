/*
 * Performs one HTTP request with HttpURLConnection and passes the body or the failure to a
 * ResponseListener. The constructor normalizes the URL. work() encodes RequestInfo parameters into
 * the query string, or into a form body for method 2, sends the request, and reads the whole
 * response for codes 200 to 399. Any other code is thrown as an IllegalStateException that carries
 * the error body. onError reports the last status code, and onFinish closes the reader, stream and
 * connection. With async set, both callbacks are posted to the main thread through ThreadManager.
 */
package ad.session;

import android.net.Uri;

import ads.core.BaseTask;
import ads.core.HttpMethods;
import ads.core.RequestInfo;
import ads.core.ThreadManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class HttpTask extends BaseTask {

    /**
     * The onError code is the last HTTP status, or 0 if no response was received.
     */
    public interface ResponseListener {
        void onSuccess(String result);

        void onError(int code, Throwable throwable);
    }

    public RequestInfo params;

    public int method;
    public String url;
    public String postBody;
    /**
     * Sent as the Content-Type header on every request, including those without a body.
     */
    public String contentType = "application/x-www-form-urlencoded";

    /**
     * Taken from the JVM property, which may be null.
     */
    public String userAgent = System.getProperty("http.agent");
    public boolean async;
    public ResponseListener callback;

    public int responseCode;
    public HttpURLConnection connection;
    public InputStream inputStream;
    public BufferedReader reader;

    public HttpTask(String url, int method) {
        this.url = normalizeUrl(url);
        this.method = method;
    }

    @Override
    public final void work() throws IOException {
        String finalUrl = url;
        // method 2 sends the parameters as a form body, every other method puts them in the query
        if (params != null && method != 2) {
            Uri.Builder uriBuilder = Uri.parse(finalUrl).buildUpon();

            String existingParams = uriBuilder.build().getEncodedQuery();

            Map<String, Object> requestBody = params.buildRequestBody();
            for (Map.Entry<String, Object> entry : requestBody.entrySet()) {
                uriBuilder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
            finalUrl = uriBuilder.toString();
        }

        URL requestUrl = new URL(finalUrl);
        connection = (HttpURLConnection) requestUrl.openConnection();
        String methodName = HttpMethods.methodName(method);
        connection.setRequestMethod(methodName);
        connection.setUseCaches(false);

        // 60 s to connect and 180 s between reads.
        int connectionTimeout = 60000;
        connection.setConnectTimeout(connectionTimeout);

        int readTimeout = 180000;
        connection.setReadTimeout(readTimeout);

        // Asks the server to close the connection after this response.
        connection.setRequestProperty("Connection", "close");
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setRequestProperty("User-Agent", userAgent);

        if (contentType != null) {
            connection.setRequestProperty("Content-Type", contentType);
        }

        if (method == 2) {
            connection.setDoOutput(true);

            if (params != null) {
                Uri.Builder uriBuilder = new Uri.Builder();
                Map<String, Object> requestBody = params.buildRequestBody();
                for (Map.Entry<String, Object> entry : requestBody.entrySet()) {
                    uriBuilder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
                // When params is set, it overwrites postBody; a postBody set directly is only sent
                // when params is null.
                postBody = uriBuilder.build().getEncodedQuery();
            }

            if (postBody != null) {
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(postBody.getBytes("UTF-8"));
                outputStream.close();
            }
        }

        int responseCode = connection.getResponseCode();
        this.responseCode = responseCode;

        // Codes 300 to 399 count as success along with 2xx.
        if (responseCode >= 200 && responseCode < 400) {
            inputStream = connection.getInputStream();
            // readLine drops line breaks, so a multi-line body is joined into one line without
            // separators.
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 1024 * 1024);
            StringBuilder responseBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                responseBuilder.append(line);
            }

            final String response = responseBuilder.toString();
            if (callback != null) {
                if (async) {
                    // response is captured in a final local so the posted lambda sees the complete
                    // text.
                    ThreadManager.postToMain(() -> callback.onSuccess(response));
                } else {
                    callback.onSuccess(response);
                }
            }
            return;
        }


        // For error statuses getInputStream throws, so the error stream is read instead; it may be
        // null, leaving the message empty.
        try {
            inputStream = connection.getInputStream();
        } catch (Exception e) {
            inputStream = connection.getErrorStream();
        }
        StringBuilder errorBuilder = new StringBuilder();
        if (inputStream != null) {
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line2;
            while ((line2 = reader.readLine()) != null) {
                errorBuilder.append(line2);
            }
        }
        // Example message: "... current sc=404,errorMsg = Not Found".
        throw new IllegalStateException("scCode must (mSC >= 200 && mSC < 400) current sc=" + responseCode
                + ",errorMsg = " + errorBuilder);
    }

    @Override
    public final void onError(final Throwable error) {
        if (callback != null) {
            if (async) {
                // Passes the status stored by work(), which stays 0 if the failure came before any
                // response.
                ThreadManager.postToMain(() -> callback.onError(responseCode, error));
            } else {
                callback.onError(responseCode, error);
            }
        }
    }

    @Override
    public final void onFinish() {
        // Each resource is closed in its own try, so one failing close does not skip the others.
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
        if (connection != null) {
            connection.disconnect();
        }
    }

    // strips spaces and upgrades plain http to https
    public final String normalizeUrl(String url) {
        return url.replaceAll(" ", "").replaceFirst("http://", "https://");
    }
}
