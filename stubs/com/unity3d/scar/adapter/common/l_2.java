/*
 * Stand-in for Unity's SCAR adapter common library and the Google ad SDK behind it (not served
 * here): a plain replacement that lets ScarAdapter run. An ad loads at once when its placement id
 * is set and fails to load when it is empty.
 */
package com.unity3d.scar.adapter.common;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread. */
public class l_2 {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void a(Runnable runnable) {
        handler.post(runnable);
    }
}
