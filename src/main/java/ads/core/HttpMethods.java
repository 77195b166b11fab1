/*
 * Maps an integer method code to an HTTP verb name.
 */
package ads.core;

public final class HttpMethods {
    /** 2 is POST, every other method GET. */
    public static String methodName(int method) {
        return method == 2 ? "POST" : "GET";
    }
}
