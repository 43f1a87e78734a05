/*
 * Coroutine dispatcher that sends every runnable to one TaskScheduler built from the constructor's
 * pool sizes, keep-alive and name. The scheduler also serves as its Executor. dispatchToScheduler
 * lets callers choose the blocking and fair flags that the dispatch overrides fix.
 */
package dispatchers;

import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;

public abstract class ExecutorDispatcher extends ExecutorCoroutineDispatcher {
    private final int corePoolSize;
    private final long idleWorkerKeepAliveNs;
    private final int maxPoolSize;

    private final String schedulerName;

    private TaskScheduler scheduler;

    public ExecutorDispatcher(int corePoolSize, int maxPoolSize, long idleWorkerKeepAliveNs, String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleWorkerKeepAliveNs = idleWorkerKeepAliveNs;
        this.schedulerName = schedulerName;
        // Must come after the four assignments, because createScheduler reads those fields;
        // earlier, it would see zeros and null.
        this.scheduler = createScheduler();
    }

    private final TaskScheduler createScheduler() {
        return new TaskScheduler(this.corePoolSize, this.maxPoolSize, this.idleWorkerKeepAliveNs, this.schedulerName);
    }

    @Override
    public Executor getExecutor() {
        return this.scheduler;
    }

    public final void dispatchToScheduler(Runnable runnable, boolean blocking, boolean fair) {
        this.scheduler.dispatch(runnable, blocking, fair);
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable runnable) {
        // In the Kotlin default-argument mask, 6 sets bits 1 and 2, so blocking and fair both take
        // TaskScheduler's declared defaults.
        TaskScheduler.dispatch$default(this.scheduler, runnable, false, false, 6, null);
    }

    @Override
    public void dispatchYield(CoroutineContext context, Runnable runnable) {
        // Mask 2 defaults only blocking, so fair is passed as true.
        TaskScheduler.dispatch$default(this.scheduler, runnable, false, true, 2, null);
    }
}
