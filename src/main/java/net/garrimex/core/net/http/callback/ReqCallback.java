/*
 * Two-outcome callback; GarriMexRequest passes each request's result to one of its two methods.
 */
package net.garrimex.core.net.http.callback;

/**
 * The answer to a request, on the main thread.
 */
public interface ReqCallback<T> {
    void onReqSuccess(T response);

    /**
     * @param otherId    the request's url
     * @param returnCode the HTTP status, or -1 when no answer came
     */
    void onFailure(String otherId, int returnCode, String errMsg);
}
