package dispatchers;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks on worker threads: non-blocking tasks on up to the core pool size, blocking ones on up
 * to the max pool size; idle workers stop after the keep-alive time.
 */
public final class TaskScheduler implements Executor {
    private final ThreadPoolExecutor cpuWorkers;
    private final ThreadPoolExecutor blockingWorkers;

    public TaskScheduler(int corePoolSize, int maxPoolSize, long idleWorkerKeepAliveNs, String schedulerName) {
        this.cpuWorkers = pool(corePoolSize, idleWorkerKeepAliveNs, schedulerName + "-worker-");
        this.blockingWorkers = pool(maxPoolSize, idleWorkerKeepAliveNs, schedulerName + "-blocking-");
    }

    private static ThreadPoolExecutor pool(int size, long keepAliveNs, String prefix) {
        AtomicInteger count = new AtomicInteger();
        ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size, keepAliveNs, TimeUnit.NANOSECONDS, new LinkedBlockingQueue<>(), runnable -> {
            Thread thread = new Thread(runnable, prefix + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    @Override
    public void execute(Runnable runnable) {
        dispatch(runnable, false, false);
    }

    /**
     * fair is accepted for the callers' sake; both pools run their tasks in submission order.
     */
    public void dispatch(Runnable runnable, boolean blocking, boolean fair) {
        (blocking ? this.blockingWorkers : this.cpuWorkers).execute(new RunnableTask(runnable, System.nanoTime(), blocking));
    }

    // Bit 1 of the mask defaults blocking to false, bit 2 defaults fair to false.
    public static void dispatch$default(TaskScheduler scheduler, Runnable runnable, boolean blocking, boolean fair, int mask, Object unused) {
        scheduler.dispatch(runnable, (mask & 2) == 0 && blocking, (mask & 4) == 0 && fair);
    }
}
