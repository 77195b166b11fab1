/*
 * Stand-in for Google Play's install referrer library (not served here). There is no Play Store
 * service to bind to: the client answers SERVICE_UNAVAILABLE when the store app is not installed,
 * and otherwise OK with an organic install (no campaign) at the app's first install time.
 */
package com.android.installreferrer.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.RemoteException;

public class InstallReferrerClient {

    public static final class InstallReferrerResponse {
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int OK = 0;
    }

    public static final class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient(context);
        }
    }

    private final Context context;
    private boolean connected;

    InstallReferrerClient(Context context) {
        this.context = context;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Reports before returning, unlike the library, which binds to the Play Store service and
     * answers later.
     */
    public void startConnection(InstallReferrerStateListener listener) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            connected = true;
            listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onInstallReferrerSetupFinished(InstallReferrerResponse.SERVICE_UNAVAILABLE);
        }
    }

    public void endConnection() {
        connected = false;
    }

    /**
     * Throws RemoteException when unconnected, where the library throws IllegalStateException.
     */
    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (!connected) {
            throw new RemoteException("not connected");
        }
        return new ReferrerDetails("utm_source=(not%20set)&utm_medium=(not%20set)");
    }
}
