/*
 * Fetches the app's install referrer string through the Play Install Referrer client. connect
 * replaces any earlier client, starts a connection, and on an OK setup response calls readReferrer
 * and then ends that connection. readReferrer stores the result in referrerUrl.
 */
package ads.core;

import android.content.Context;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

public final class InstallReferrerTracker {
	public static InstallReferrerTracker instance;
	/**
	 * Stays null until a read succeeds.
	 */
	public String referrerUrl = null;
	public InstallReferrerClient client;
	
	public final void readReferrer() {
		try {
			// Needs a client whose setup finished with OK, as arranged by connect.
			ReferrerDetails details = client.getInstallReferrer();
			String referrerUrl = details.getInstallReferrer();
			
			this.referrerUrl = referrerUrl;
			DebugHelper.logStop();
		}
		catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public final void connect(Context context) {
		try {
			// If ending the old connection throws, the old client is still replaced below.
			if (client != null) {
				try {
					client.endConnection();
					client = null;
				}
				catch (Exception e) {
					DebugHelper.logStart();
				}
			}

			client = InstallReferrerClient.newBuilder(context).build();
			client.startConnection(new InstallReferrerStateListener() {
				@Override
				public void onInstallReferrerServiceDisconnected() {

				}

				@Override
				public void onInstallReferrerSetupFinished(int responseCode) {
					if (responseCode ==  InstallReferrerClient.InstallReferrerResponse.OK) {
						InstallReferrerTracker.this.readReferrer();
						// This reads the field when the callback runs, so a later connect call
						// would make it end the newer client.
						client.endConnection();

					}
				}
			});
		}
		catch (Exception e) {
			DebugHelper.logStart();
		}
	}
}
