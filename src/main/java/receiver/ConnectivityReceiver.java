/*
 * Broadcast receiver that starts StatsManager's timer when the network check passes and stops it
 * otherwise.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import network.NetworkUtil;
import stats.StatsManager;

/**
 * Uploads stored events only while the device is connected.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not read; the live network state decides each time.
        if (NetworkUtil.isConnected(context)) {
            StatsManager.getInstance().startTimer();
        } else {
            StatsManager.getInstance().stopTimer();
        }
    }
}
