/*
 * Stand-in for Google Play's install referrer library (not served here): what the store says
 * about the app's install.
 */
package com.android.installreferrer.api;

public class ReferrerDetails {
    private final String installReferrer;
    private final long clickTimestampSeconds;
    private final long installBeginTimestampSeconds;

    ReferrerDetails(String installReferrer, long clickTimestampSeconds, long installBeginTimestampSeconds) {
        this.installReferrer = installReferrer;
        this.clickTimestampSeconds = clickTimestampSeconds;
        this.installBeginTimestampSeconds = installBeginTimestampSeconds;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public long getReferrerClickTimestampSeconds() {
        return clickTimestampSeconds;
    }

    public long getInstallBeginTimestampSeconds() {
        return installBeginTimestampSeconds;
    }

    public boolean getGooglePlayInstantParam() {
        return false;
    }
}
