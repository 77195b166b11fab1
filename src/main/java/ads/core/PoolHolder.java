/*
 * Holds a lazily created QueuedExecutor, plus a lock that ThreadManager uses to create it only
 * once.
 */
package ads.core;

public abstract class PoolHolder {
    public final byte[] lock = new byte[0];
    public QueuedExecutor executor;

    public static final class ThrowingTask implements Runnable {
        @Override
        public final void run() {
            throw null;
        }
    }

}
