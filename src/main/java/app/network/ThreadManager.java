/*
 * A process-wide singleton offering three ways to run work: the shared pool via runMaybeAsync, one
 * background HandlerThread via postAsync, and the main looper via postMain. getInstance creates it
 * once with double-checked locking. The constructor fills the static fields, so postAsync relies
 * on getInstance having run first.
 */
package app.network;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class ThreadManager {
    public static HandlerThread asyncThread;
    public static Handler asyncHandler;
    public static Handler mainHandler;
    public static volatile ThreadManager instance = null;
    public static DefaultExecutor executor;
    public static int threadCount = 1;



    public static ThreadManager getInstance() {
        if (ThreadManager.instance == null) {
            synchronized (ThreadManager.class) {
                if (ThreadManager.instance == null) {
                    ThreadManager.instance = new ThreadManager();
                }
            }
        }
        return ThreadManager.instance;
    }


    public static int getThreadCount() {
        return threadCount;
    }


    public ThreadManager() {
        init();
    }

    public final void init() {
        // Clamps the count to 1..6; with getCoreCount returning 2, this gives one core thread.
        ThreadManager.threadCount = ThreadCountConfig.getCoreCount() - 1;
        if (ThreadManager.threadCount < 1) {
            ThreadManager.threadCount = 1;
        }
        if (ThreadManager.threadCount > 6) {
            ThreadManager.threadCount = 6;
        }
        executor = new DefaultExecutor();
        // Runnables posted to asyncHandler run one at a time, in posting order, on this single
        // thread.
        asyncThread = new HandlerThread("gamehall-single-async-thread");
        asyncThread.start();
        asyncHandler = new Handler(asyncThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }


    public void postAsync(Runnable runnable) {
        asyncHandler.post(runnable);
    }

    public void postMain(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }


    /**
     * When async is false, the task runs inline on the caller's thread. A null task is ignored on
     * both paths.
     */
    public void runMaybeAsync(boolean async, Runnable runnable) {
        if (async) {
            executor.execute(runnable);
        } else if (runnable != null) {
            runnable.run();
        }
    }

    public static class DefaultExecutor extends TaskExecutor {
        @Override
        public ManagedThreadPool createPool() {
            // Core threads also end after 60 s idle, because setCoreThreadTimeout(true) is applied
            // next.
            ManagedThreadPool managedThreadPool = ManagedThreadPool.create("gamehall_thread_pool", ThreadManager.getThreadCount(), 6, 60, TimeUnit.SECONDS, false, super.createListener());
            managedThreadPool.setCoreThreadTimeout(true);
            return managedThreadPool;
        }
    }



}
