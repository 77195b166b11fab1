package ads.core;

public final class DefaultTaskQueue implements ManagedThreadPool.TaskQueue {
}
