/*
 * A ThreadPoolExecutor that only adds a reference to a QueuedExecutor task handle, fixed for the
 * pool's lifetime. All scheduling is done by the standard executor.
 */
package ads.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The pool QueuedExecutor builds when it is given a task queue; the queue travels with the pool.
 */
public final class PriorityThreadPool extends ThreadPoolExecutor {
    public final QueuedExecutor.TaskHandle taskQueue;

    public PriorityThreadPool(int coreSize, int maxSize, long keepAliveTime, TimeUnit unit,
                              BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler,
                              QueuedExecutor.TaskHandle taskQueue) {
        // Arguments pass straight to ThreadPoolExecutor, which throws IllegalArgumentException
        // when, for example, maxSize is below coreSize or the keep-alive is negative.
        super(coreSize, maxSize, keepAliveTime, unit, workQueue, handler);
        this.taskQueue = taskQueue;
    }
}
