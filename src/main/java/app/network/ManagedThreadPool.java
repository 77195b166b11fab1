/*
 * Wraps a ThreadPoolExecutor so that tasks it rejects are parked in a per-pool queue and retried
 * later, instead of failing. The first pool constructed starts one shared scheduler thread. Every
 * 1500 ms it runs IdleMonitor over all pools registered by create, resubmitting at most one parked
 * task per pool per tick. Caller threads, the rejection handler and that scheduler all share
 * pools, pendingTasks and lock, which is why parking and resubmitting both hold lock.
 */
package app.network;

import android.os.Process;

import java.util.Collection;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ManagedThreadPool {
    public static final TimeUnit timeUnit = TimeUnit.SECONDS;
    public static IdleMonitor idleMonitor;
    /**
     * Only pools made through create are entered here. A pool built with a constructor alone never
     * has its parked tasks retried.
     */
    public static final HashMap<String, ManagedThreadPool> pools = new HashMap();
    public static ScheduledExecutorService scheduler = null;
    public String poolName;
    public ThreadPoolExecutor executor = null;

    public Queue<Runnable> pendingTasks = null;
    public RejectedExecutionHandler rejectionHandler = null;
    public final Object lock = new Object();

    // Periodically resubmits tasks that were rejected by any registered pool
    public static class IdleMonitor implements Runnable {
        public IdleMonitor(){
        }
        public void run() {
            synchronized (ManagedThreadPool.pools) {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                Collection<ManagedThreadPool> pools = ManagedThreadPool.pools.values();
                if (pools != null) {
                    if (pools.size() > 0) {
                        for (ManagedThreadPool pool : pools) {
                            pool.runNextPending();
                        }
                    }
                }
            }
        }
    }


    public interface ExecutionListener {

        void onAfterExecute(Runnable runnable, Throwable th);

        void onBeforeExecute(Thread thread, Runnable runnable);
    }

    public ManagedThreadPool() {
        // Uses four fixed threads, zero keep-alive, the capped queue and no listener.
        this(4, 4, 0, timeUnit, false, null);
    }

    public ManagedThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, boolean useQueueWithPriority, ExecutionListener listener) {
        this.pendingTasks = new ConcurrentLinkedQueue<Runnable>();
        if (idleMonitor == null) {
            idleMonitor = new IdleMonitor();
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.scheduleAtFixedRate(idleMonitor, 0, 1500, TimeUnit.MILLISECONDS);
        }
        initRejectionHandler();
        // LinkedBlockingQueue(16) holds at most 16 waiting tasks, so a task is rejected once the
        // queue is full and maximumPoolSize threads are busy. For example, with core 1 and max 6:
        // one task runs, 16 queue, five more threads start, and the 23rd concurrent task is
        // parked. PriorityBlockingQueue's 16 is only an initial capacity and the queue grows
        // without bound, so the pool never grows past core and nothing is rejected while it runs.
        BlockingQueue queue = useQueueWithPriority ?  new PriorityBlockingQueue(16) :  new LinkedBlockingQueue(16);
        if (listener == null) {
            this.executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, queue, this.rejectionHandler);
        } else {
            this.executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, queue, this.rejectionHandler) {
                @Override
                public void afterExecute(Runnable r, Throwable t) {
                    listener.onAfterExecute(r, t);
                }

                @Override
                public void beforeExecute(Thread t, Runnable r) {
                    listener.onBeforeExecute(t, r);
                }
            };
        }
    }

    public static ManagedThreadPool create(String key, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, boolean useQueueWithPriority, ExecutionListener listener) {
        // Returns null rather than throwing when the key is blank or the sizes are invalid. An
        // existing key is replaced; the older pool keeps running but IdleMonitor no longer visits
        // it.
        if (key != null && !"".equals(key.trim()) && corePoolSize >= 0 && maximumPoolSize > 0 && maximumPoolSize >= corePoolSize && keepAliveTime >= 0) {
            ManagedThreadPool newPool = new ManagedThreadPool(corePoolSize, maximumPoolSize, keepAliveTime, unit, useQueueWithPriority, listener);
            newPool.poolName = key;
            synchronized (pools) {
                pools.put(key, newPool);
            }
            return newPool;
        } else {
            return null;
        }
    }

    public boolean hasPendingTasks() {

        return !this.pendingTasks.isEmpty();
    }

    /**
     * Takes one parked task and resubmits it. If the executor rejects it again, the rejection
     * handler runs on this same thread, re-enters lock (Java monitors are reentrant) and appends
     * the task to the tail.
     */
    public final void runNextPending() {
        synchronized (this.lock) {
            if (hasPendingTasks()) {
                Runnable pendingRun = this.pendingTasks.poll();
                if (pendingRun != null) {
                    execute(pendingRun);
                }
            }
        }
    }

    public final void initRejectionHandler() {
        this.rejectionHandler = new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
                synchronized (lock) {
                    pendingTasks.offer(task);
                }
            }
        };
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            this.executor.execute(runnable);
        }
    }

    /**
     * allowCoreThreadTimeOut(true) requires a keep-alive above zero, so this throws for a pool
     * built with the no-arg constructor.
     */
    public void setCoreThreadTimeout(boolean request) {
        this.executor.allowCoreThreadTimeOut(request);
    }
}
