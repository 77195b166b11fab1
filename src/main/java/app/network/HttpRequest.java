/*
 * Performs one HTTP GET or POST on a pool thread and reports the result through a
 * ResponseCallback, either on that pool thread or posted to the main thread. Callers set fields
 * through the chained setters, then call start, which hands the object to ThreadManager. run then
 * calls doWork, which opens the connection, sends the headers and any POST body, and reads the
 * reply into a string or a file. A status outside 200..399, or any exception, becomes an onFailure
 * call. onFinished then closes the streams kept in fields and disconnects.
 */
package app.network;

import android.text.TextUtils;

import com.facebook.internal.net.util.LogUtils;

import fa.DeviceInfo;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class HttpRequest extends GuardedTask {

    public ResponseCallback callback;
    public InputStream inputStream;
    /**
     * Stays 0 until a status is read, so a failure while connecting or sending reports code 0 to
     * onFailure.
     */
    public int responseCode;
    public BufferedReader reader;
    public FileOutputStream fileOutput;
    public HttpURLConnection connection;
    /**
     * Timeouts are in milliseconds: 60 s here and 180 s below. openConnection reads them, so the
     * setters only take effect when called before start.
     */
    public int connectTimeout = 60000;
    public int readTimeout = 180000;
    public boolean callbackOnMain;
    /**
     * When non-null, the body is saved to this file and the callback receives the file's path
     * instead of the text.
     */
    public File targetFile;
    public String requestBody;
    public String sign;
    public String authorization;
    public String accessToken;
    public String contentType = "application/x-www-form-urlencoded";
    public String url;
    public String userAgent = System.getProperty("http.agent");
    public String productVersionName;
    public HttpMethod method;

    public HttpRequest(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
    }


    @Override
    public void onFinished() {
        closeQuietly(this.fileOutput);
        closeQuietly(this.reader);
        closeQuietly(this.inputStream);
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public void doWork() throws Throwable {

        openConnection();

        // getResponseCode sends the request and blocks for the status line. Because the check
        // below accepts 200..399, a 3xx status that reaches here is treated as success and its
        // body is read.
        int responseCode = connection.getResponseCode();
        this.responseCode = responseCode;
        String deliveredResponse;
        if (responseCode >= 200 && responseCode < 400) {

            String response;
            if (this.targetFile != null) {

                // Downloads into a sibling file named from the current millis and the target's
                // name, and renames it onto targetFile only after the whole body is written and
                // flushed. An exception during the read therefore leaves targetFile as it was.
                File tempFile = new File(targetFile.getParent(), String.format("%d_%s", System.currentTimeMillis(), targetFile.getName()));
                this.fileOutput = new FileOutputStream(tempFile);
                inputStream = connection.getInputStream();
                byte[] readBytes = new byte[1024];
                while (true) {
                    int readNums = inputStream.read(readBytes);
                    if (readNums == -1) {
                        break;
                    }
                    this.fileOutput.write(readBytes, 0, readNums);
                }

                this.fileOutput.flush();
                response = this.targetFile.getAbsolutePath();
                tempFile.renameTo(this.targetFile);
            } else {

                this.inputStream = connection.getInputStream();
                // readLine drops line terminators, so a multi-line body is joined without
                // separators; for example "a\nb" becomes "ab". The reader buffer is 1 MiB.
                this.reader = new BufferedReader(new InputStreamReader(this.inputStream, "UTF-8"), 1048576);
                StringBuilder builder = new StringBuilder();
                while (true) {
                    String readLine = this.reader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    builder.append(readLine);
                }
                response = builder.toString();
            }

            ResponseCallback responseCallback = this.callback;
            if (responseCallback != null) {

                if (this.callbackOnMain) {
                    // Copied into a single-assignment local so the posted runnable can capture it.
                    // responseCode is read from the field when the main thread runs the runnable.
                    deliveredResponse = response;
                    ThreadManager.getInstance().postMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(HttpRequest.this.responseCode, deliveredResponse);
                        }
                    });
                } else {
                    // Runs on the pool thread before onFinished closes the streams. If onSuccess
                    // throws here, run catches it and onError reports it as a failure.
                    responseCallback.onSuccess(this.responseCode, response);
                }
            }

            return;
        }

        // Reads the error body and logs it twice, raw and decrypted with keys derived from this
        // request's URL, then throws so that run routes to onError. If the decryption itself
        // throws, that exception reaches onError instead of the IllegalStateException.
        InputStream errorStream = connection.getErrorStream();
        BufferedReader errorReader = new BufferedReader(new InputStreamReader(errorStream, "UTF-8"));
        StringBuilder builder2 = new StringBuilder();
        while (true) {
            String ckline = errorReader.readLine();
            if (ckline == null) {
                break;
            }
            builder2.append(ckline);
        }
        String errorStr = builder2.toString();
        LogUtils.e("请求错误: " + this.url + " Code:" + this.responseCode + " Error ori:" + errorStr);
        LogUtils.e("请求错误: " + this.url + " Code:" + this.responseCode + " Error enrcypt:" + SecureCipher.decrypt(errorStr, url));
        throw new IllegalStateException("scCode must (mSC >= 200 && mSC < 400) current sc=" + responseCode);

    }

    /**
     * When callbackOnMain is set, the failure is only posted, so onFinished has usually already
     * closed the streams by the time onFailure runs.
     */
    @Override
    public void onError(Throwable e) {
        if (this.callback != null) {
            if (this.callbackOnMain) {
                ThreadManager.getInstance().postMain(new Runnable() {
                    public void run() {
                        callback.onFailure(responseCode, e);
                    }
                });
                return;
            }
            this.callback.onFailure(this.responseCode, e);
        }
    }

    public HttpRequest setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public HttpRequest setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public final void prepareBody() {

    }

    /**
     * create connection
     *
     * @throws IOException failed to open connection or failed to prepare for POST request
     */
    public final void openConnection() throws IOException {


        // openConnection creates the connection object but does not connect yet. getResponseCode
        // or writeBody makes the actual connection.
        this.connection = (HttpURLConnection) new URL(this.url).openConnection();
        this.connection.setRequestMethod(this.method.name());
        this.connection.setUseCaches(false);
        this.connection.setConnectTimeout(connectTimeout);
        this.connection.setReadTimeout(readTimeout);

        // Asks the server to close the socket after this response instead of keeping it for reuse.
        this.connection.setRequestProperty("Connection", "close");
        this.connection.setRequestProperty("Charset", "UTF-8");
        this.connection.setRequestProperty("Content-Type", this.contentType);
        this.connection.setRequestProperty("platform", "1");
        // rid is the device prefix followed by a random number from 0 to 99999999, so it differs
        // from request to request.
        this.connection.setRequestProperty("rid", DeviceInfo.getRequestIdPrefix() + String.valueOf(new Random().nextInt(100000000)));
        // Optional headers are added only when their value is non-null and non-empty. Otherwise
        // the header is left out entirely.
        if (!TextUtils.isEmpty(this.authorization)) {
            this.connection.setRequestProperty("Authorization", this.authorization);
        }
        if (!TextUtils.isEmpty(this.productVersionName)) {
            this.connection.setRequestProperty("productversionname", this.productVersionName);
        }
        if (!TextUtils.isEmpty(this.accessToken)) {
            this.connection.setRequestProperty("accesstoken", this.accessToken);
        }
        if (!TextUtils.isEmpty(this.sign)) {
            this.connection.setRequestProperty("sign", this.sign);
        }
        // Only POST sends a body, and a GET ignores requestBody. All request properties are set
        // above because writeBody's getOutputStream connects, and header changes after connecting
        // are rejected.
        if (this.method == HttpMethod.POST) {
            this.connection.setDoOutput(true);
            prepareBody();
            if (this.requestBody != null) {
                writeBody();
            }
        }
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    /**
     * Encodes the body as UTF-8 and closes the stream, which ends the request body before
     * getResponseCode reads the reply.
     */
    public final void writeBody() throws IOException {
        OutputStream outputStream = this.connection.getOutputStream();

        outputStream.write(requestBody.getBytes("UTF-8"));
        outputStream.close();
    }

    public HttpRequest setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public HttpRequest setAuthorization(String authorization) {
        this.authorization = authorization;
        return this;
    }

    /**
     * Always dispatches to the shared pool, because async is passed as true. The flag given here
     * only decides which thread the callbacks run on.
     */
    public void start(boolean callbackOnMain) {
        this.callbackOnMain = callbackOnMain;
        ThreadManager.getInstance().runMaybeAsync(true, this);
    }

    public HttpRequest setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public HttpRequest setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public HttpRequest setCallback(ResponseCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Ignores null and swallows IOException, so one failing close in onFinished does not stop the
     * remaining closes or the disconnect.
     */
    public final void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    public enum HttpMethod {
        GET("GET"),
        POST("POST");
        public String value;

        HttpMethod(String value) {
            this.value = value;
        }
    }


    /**
     * onSuccess receives the text body, or the saved file's path. onFailure receives the last
     * status read, which is 0 if none was read.
     */
    public interface ResponseCallback {
        void onSuccess(int responseCode, String response);

        void onFailure(int responseCode, Throwable e);
    }
}
