/*
 * Lazily builds a ManagedThreadPool on the first execute and forwards every task to it.
 * createListener supplies a listener that applies a PriorityTask's thread name and priority just
 * before the task runs.
 */
package app.network;

public abstract class TaskExecutor {
    public byte[] lock = new byte[0];
    /**
     * volatile lets the double-checked creation in execute publish the fully built pool, so
     * createPool runs at most once per instance.
     */
    public volatile ManagedThreadPool pool;

    public static class PriorityTask implements Runnable {
        public Runnable task;
        public String threadName;
        public int priority;



        public void run() {
            this.task.run();
        }
    }

    public ManagedThreadPool.ExecutionListener createListener() {
        return new ManagedThreadPool.ExecutionListener() {
            @Override
            public void onAfterExecute(Runnable r, Throwable t) {
            }

            @Override
            public void onBeforeExecute(Thread t, Runnable r) {

                if ((r instanceof PriorityTask)) {
                    PriorityTask task = (PriorityTask) r;
                    String threadName = task.threadName;
                    if (threadName != null) {
                        t.setName(threadName);
                    }
                    // Name and priority are never reset afterwards, so the thread keeps them for
                    // later tasks. priority must lie within Thread's 1..10 range, or setPriority
                    // throws.
                    t.setPriority(task.priority);

                }
            }
        };
    }

    public void execute(Runnable runnable) {
        if (this.pool == null) {
            synchronized (lock) {
                if (this.pool == null) {
                    this.pool = createPool();
                }
            }
        }
        this.pool.execute(runnable);
    }

    public abstract ManagedThreadPool createPool();
}
