/*
 * Singleton timer on the main looper. start schedules the refresh runnable, which reschedules
 * itself before calling the listener, and stop cancels it, so onRefreshToken always runs on the
 * main thread.
 */
package net.garrimex.data.logic.auth;

import android.os.Handler;
import android.os.Looper;

/**
 * While started, asks its listener to refresh the token at a fixed interval. The listener's
 * login() keeps a token that is still valid, so a token is renewed at the first tick after it
 * expires, not before.
 */
public class RefreshTokenHandler {

    public interface IOnRefreshTokenListener {
        void onRefreshToken();
    }

    private static final RefreshTokenHandler instance = new RefreshTokenHandler();

    /** Milliseconds between refreshes (a setting). */
    public static long refreshIntervalMs = 10 * 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IOnRefreshTokenListener listener;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            // Because the next tick is scheduled before the listener runs, a stop() made inside
            // the listener still cancels it, and a changed refreshIntervalMs applies from that
            // tick onward.
            handler.postDelayed(this, refreshIntervalMs);
            if (listener != null) {
                listener.onRefreshToken();
            }
        }
    };

    public static RefreshTokenHandler getInstance() {
        return instance;
    }

    public void setOnTokenRefreshHandler(IOnRefreshTokenListener listener) {
        this.listener = listener;
    }

    /** (Re)starts the interval from now. */
    public void start() {
        // Removing any pending tick first leaves only one in the queue, so calling start twice
        // does not double the refresh rate.
        handler.removeCallbacks(refresh);
        handler.postDelayed(refresh, refreshIntervalMs);
    }

    public void stop() {
        handler.removeCallbacks(refresh);
    }
}
