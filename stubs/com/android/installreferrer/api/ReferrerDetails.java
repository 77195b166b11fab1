/*
 * Stand-in for Google Play's install referrer library (not served here): what the store says
 * about the app's install.
 */
package com.android.installreferrer.api;

/**
 * Carries only the referrer, while the library's class also gives click and install timestamps.
 */
public class ReferrerDetails {
    private final String installReferrer;

    ReferrerDetails(String installReferrer) {
        this.installReferrer = installReferrer;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }
}
