/*
 * Callback that hands over an advertising ID string once it is known.
 */
package com.facebook.internal.net.bean;

public interface FBInitCallback {
    /**
     * @param gaid 广告 ID, 取不到时为 ""
     */
    void onGAID(String gaid);
}
