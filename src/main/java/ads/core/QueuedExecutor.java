/*
 * Wraps a ThreadPoolExecutor so that tasks it rejects are kept rather than lost. The reject
 * handler pushes rejected tasks into pending. One static QueueDrainer, scheduled every 1500 ms,
 * takes at most one task per instance in instances and executes it again. The constructor must
 * build pending and the handler before the executor, because the executor receives that handler.
 */
package ads.core;

import android.os.Process;

import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class QueuedExecutor {
	public static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;
	public static final HashMap<String, QueuedExecutor> instances = new HashMap<>();
	public static QueueDrainer drainer = null;
	public ThreadPoolExecutor executor = null;
	public ConcurrentLinkedQueue pending = null;
	public RejectedExecutionHandler rejectHandler = null;
	/**
	 * Guards pending between the reject handler and the drainer.
	 */
	public final Object lock = new Object();
	
	// Periodically resubmits one rejected task per registered executor.
	public static final class QueueDrainer implements Runnable {
		@Override
		public final void run() {
			synchronized (QueuedExecutor.instances) {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

				Collection<QueuedExecutor> values = QueuedExecutor.instances.values();
				if (values != null && values.size() > 0) {
					for (QueuedExecutor instance : values) {
						synchronized (instance.lock) {
							if (!instance.pending.isEmpty()) {
								// Only one task per executor per tick, so a backlog of 10 takes
								// about 15 seconds to resubmit.
								final Runnable item = (Runnable)instance.pending.poll();
								if (item != null) {
									// A second rejection re-enters the handler on this thread; the
									// lock is reentrant, so the task simply returns to pending.
									instance.executor.execute(item);
								}
							}
						}
					}
				}
			}
		}
	}
	
	public QueuedExecutor() {
		// Four core and four maximum threads, 60-second keep-alive, and a plain
		// ThreadPoolExecutor.
		this(4, 4, 60, keepAliveUnit, null);
	}

	public final void allowCoreTimeout() {
		executor.allowCoreThreadTimeOut(true);
	}

	public final void initRejectHandler() {
		rejectHandler = new RejectedExecutionHandler() {

			@Override
			public final void rejectedExecution(final Runnable task, ThreadPoolExecutor executor) {
				synchronized (lock) {
					pending.offer(task);
				}
			}
		};
	}

	public QueuedExecutor(
		int coreSize,
		int maxSize,
		long keepAliveTime,
		TimeUnit unit,
		DefaultTaskQueue taskQueue
	) {
		pending = new ConcurrentLinkedQueue();

		if (drainer == null) {
			drainer = new QueueDrainer();
			ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
			// Starts at once and repeats every 1500 ms.
			service.scheduleAtFixedRate(drainer, 0, 1500, TimeUnit.MILLISECONDS);
		}

		// Must run before the executor is built, since ThreadPoolExecutor rejects a null handler.
		initRejectHandler();

		// With four threads busy and 16 tasks queued, the 21st submission is rejected into
		// pending.
		LinkedBlockingQueue<Runnable> backing = new LinkedBlockingQueue<Runnable>(16);
		if (taskQueue == null) {
			executor = new ThreadPoolExecutor(coreSize, maxSize, keepAliveTime, unit, backing, rejectHandler);
		}
		else {
			executor = new PriorityThreadPool(
				coreSize, maxSize,
				keepAliveTime,
				unit,
				backing,
				rejectHandler,
				taskQueue
			);
		}
	}

	public static interface TaskHandle {

	}
}
