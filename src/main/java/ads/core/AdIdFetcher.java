/*
 * Looks up the device advertising id by binding to the system ad-id service, taking its binder
 * from IdServiceConnection and making one raw binder call. Every path reports exactly one string
 * to the callback when it is non-null: the id, or an empty string on any failure.
 * fetchAdvertisingId blocks its thread until the connection callback hands the binder over through
 * a one-slot queue, so it must run off the main thread. The service is unbound after the call
 * whether or not the call succeeded.
 */
package ads.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Retrieval logic for the ad id.
 */
public final class AdIdFetcher {
    public interface IdCallback {
        void onIdFetched(String id);
    }

    public static void fetchAdvertisingId(Context context, IdCallback mIdCallback){
        // Service connection callbacks are delivered on the main thread, so blocking here on
        // take() would never receive the binder; an empty id is reported instead.
        if (Looper.getMainLooper() ==  Looper.myLooper()) {
            if (null != mIdCallback) {
                mIdCallback.onIdFetched("");
            }
            return;
        }

        String adId = "";
        try {
            // Throws if this package is not installed, which skips binding and ends in the
            // empty-id report below.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            IdServiceConnection connection = new IdServiceConnection();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                try {
                    if (connection.bound) {
                        throw new IllegalStateException();
                    }
                    connection.bound = true;
                    // Blocks until onServiceConnected puts the binder into the queue.
                    IBinder adBinder = connection.binderQueue.take();
                    if (null != mIdCallback) {
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                            // Sends transaction code 1 with the interface token; readException
                            // rethrows a remote failure, which the outer catch turns into the
                            // empty-id report after unbinding.
                            adBinder.transact(1, data, reply, 0);
                            reply.readException();
                            adId = reply.readString();
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                        mIdCallback.onIdFetched(adId);
                    }
                } finally {
                    // Runs even when take or the transaction throws, so the binding is always
                    // released.
                    context.unbindService(connection);
                }
                return;
            }
        } catch (Exception e) {
        }

        // Reached when bindService refused the binding or any step above threw.
        if (null != mIdCallback) {
            mIdCallback.onIdFetched("");
        }
        return;
    }

    public static final class IdServiceConnection implements ServiceConnection {

        public boolean bound = false;
        /**
         * Capacity one is enough for the single binder passed from the callback to the waiting
         * caller.
         */
        public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                binderQueue.put(service);
            } catch (InterruptedException e) {
            }
        }
    }
}
