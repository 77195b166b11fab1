/*
 * Fixed-result overloads: one returns a constant string, one passes a constant to a non-null
 * callback, and the third does nothing.
 */
package a.a.alaz.c;

import a.a.alaz.acallb.OnJniCallback;

public class JniHelper {
    public static Object getName(String str1, String str2) {
        String str = "大妹子";
        return str;
    }

    public static void getName(String str, OnJniCallback OnJniCallback) {
        if (OnJniCallback != null) {
            OnJniCallback.onCallback("6666");
        }
    }

    public static void getName(String str, String str2, Integer num) {
    }
}
