package internal;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A queue of tasks that any thread may add to and take from.
 */
public class TaskQueue extends ConcurrentLinkedQueue<Runnable> {
    /**
     * singleConsumer says whether one thread alone takes tasks; the queue is safe either way.
     */
    public TaskQueue(boolean singleConsumer) {
    }
}
