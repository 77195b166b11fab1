/*
 * Runs a unit of work: run calls work, passes any Throwable (including Errors) to onError, and
 * always calls onFinish last, whether work succeeded or failed.
 */
package ads.core;

import java.io.IOException;

public abstract class BaseTask implements Runnable {
    @Override
    public final void run() {
        try {
            this.work();
        } catch (Throwable t) {
            this.onError(t);
        } finally {
            this.onFinish();
        }
    }

    public abstract void work() throws IOException;

    public abstract void onError(Throwable cause);

    public abstract void onFinish();
}
