/*
 * An empty TaskHandle that ThreadManager passes to each pool it creates.
 */
package ads.core;

public final class DefaultTaskQueue implements QueuedExecutor.TaskHandle {
}
