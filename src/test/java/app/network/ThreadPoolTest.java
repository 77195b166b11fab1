/*
 * Checks that ManagedThreadPool holds on to work it cannot start at once and runs it later. Also
 * checks that ThreadManager runs a PriorityTask on a thread carrying the task's name and runs a
 * plain Runnable inline.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ThreadPoolTest {

    @Test
    public void rejectedTasksRunLater() throws Exception {
        ManagedThreadPool pool = ManagedThreadPool.create("test_pool", 1, 1, 60, TimeUnit.SECONDS, false, null);
        CountDownLatch release = new CountDownLatch(1);
        // Counts the 18 tasks sent while the pool is blocked plus the one sent after release.
        CountDownLatch ran = new CountDownLatch(19);
        // Holds the pool's single thread until release opens, so the next 18 tasks cannot start.
        pool.execute(() -> {
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
        });
        for (int i = 0; i < 18; i++) {
            pool.execute(ran::countDown);
        }
        assertTrue(pool.hasPendingTasks());
        release.countDown();
        // Sent once the thread is free; all 19 must finish within ten seconds and leave nothing
        // pending.
        pool.execute(ran::countDown);
        assertTrue(ran.await(10, TimeUnit.SECONDS));
        assertTrue(!pool.hasPendingTasks());
    }

    @Test
    public void threadManagerRunsTasksAndNamesPriorityThreads() throws Exception {
        AtomicReference<String> name = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.PriorityTask task = new TaskExecutor.PriorityTask();
        task.threadName = "stats-upload";
        task.priority = Thread.MIN_PRIORITY;
        task.task = () -> {
            name.set(Thread.currentThread().getName());
            done.countDown();
        };
        ThreadManager.getInstance().runMaybeAsync(true, task);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("stats-upload", name.get());

        // With false, the Runnable runs on the caller's thread before runMaybeAsync returns.
        ThreadManager.getInstance().runMaybeAsync(false, () -> name.set(Thread.currentThread().getName()));
        assertEquals(Thread.currentThread().getName(), name.get());
    }
}
