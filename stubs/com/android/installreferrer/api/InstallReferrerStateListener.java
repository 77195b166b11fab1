/*
 * Stand-in for Google Play's install referrer library (not served here): the listener that
 * hears whether the referrer service could be reached.
 */
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
