package core.async.task.handle;

/**
 * Stand-in for TaskHandle (core.async.task.handle, outside code the first commit does not hold):
 * a handle that cancels a running task.
 */
public interface TaskHandle {
    void cancel();
}
