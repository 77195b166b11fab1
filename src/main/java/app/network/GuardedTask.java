/*
 * Wraps doWork so any Throwable goes to onError instead of escaping run, and onFinished runs last
 * on both success and failure.
 */
package app.network;

/**
 * 带异常处理的任务
 */
public abstract class GuardedTask implements Runnable {
    @Override
    public final void run() {
        try {
            doWork();
        } catch (Throwable e) {
            onError(e);
        } finally {
            onFinished();
        }
    }

    public abstract void doWork() throws Throwable;

    public abstract void onError(Throwable e);

    public abstract void onFinished();
}
