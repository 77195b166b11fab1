/*
 * Shared threads for the SDK: a pool of up to 128 threads for execute, one HandlerThread for
 * postToWorker, and a main-thread Handler for postToMain. init sets all of them up once and is
 * called by execute and postToWorker; postToMain creates its own Handler, so it works before init.
 * The pool is created on the first execute call, not in init.
 */
package ads.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class ThreadManager {

    public static HandlerThread workerThread;
    public static Handler workerHandler;
    public static Handler mainHandler;
    public static DefaultPoolHolder poolHolder;
    public static int poolSize = 1;
    public static volatile boolean initialized = false;

    public static void init() {
        // Double-checked locking: the volatile flag skips the lock once set, and the second check
        // stops two threads from both building the threads and handlers.
        if (!initialized) {
            synchronized(ThreadManager.class) {
                if (!initialized) {
                    // the processor count is looked up once and kept in CpuConfig
                    int cores = CpuConfig.level;
                    // -1 means the processor count has not been looked up yet.
                    if (cores == -1) {
                        cores = Runtime.getRuntime().availableProcessors();
                        CpuConfig.level = cores;
                    }

                    // One core is left free: 8 cores give 7 threads; 1 core gives 0, raised to 1.
                    poolSize = cores - 1;
                    if (poolSize < 1) {
                        poolSize = 1;
                    }

                    if (poolSize > 128) {
                        poolSize = 128;
                    }

                    poolHolder = new DefaultPoolHolder();
                    workerThread = new HandlerThread("nm-single-async-thread");
                    workerThread.start();
                    workerHandler = new Handler(workerThread.getLooper());
                    mainHandler = new Handler(Looper.getMainLooper());
                    initialized = true;
                }

            }
        }
    }

    public static void execute(Runnable task) {
        init();
        DefaultPoolHolder holder = poolHolder;
        // Created on first use under the holder's lock, again with a second check inside it.
        if (holder.executor == null) {
            synchronized (holder.lock) {
                if (holder.executor == null) {
                    holder.executor = holder.createExecutor();
                }
            }
        }

        QueuedExecutor pool = holder.executor;
        // A null task still creates the pool but runs nothing.
        if (task != null) {
            pool.executor.execute(task);
        }
    }

    public static void postToWorker(Runnable task) {
        init();
        workerHandler.post(task);
    }

    public static void postToMain(Runnable task) {
        // Created here as well, so posting to the main thread does not need init to have run.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        mainHandler.post(task);
    }

    public static final class DefaultPoolHolder extends PoolHolder {

        public final QueuedExecutor createExecutor() {
            int size = ThreadManager.poolSize;
            TimeUnit unit = TimeUnit.SECONDS;
            DefaultTaskQueue queue = new DefaultTaskQueue();
            QueuedExecutor pool;
            // After init, poolSize is within 1..128, so this check passes.
            if (size >= 0 && 128 >= size) {
                // Core size poolSize, at most 128 threads, idle threads kept for 60 seconds.
                pool = new QueuedExecutor(size, 128, 60L, unit, queue);
                HashMap<String, QueuedExecutor> instances = QueuedExecutor.instances;
                // The shared instances map is locked while the pool is registered under
                // "nm_thread_pool".
                synchronized (instances) {
                    instances.put("nm_thread_pool", pool);
                }
            } else {
                pool = null;
            }

            pool.allowCoreTimeout();
            return pool;
        }
    }

}
