/*
 * Singleton dispatcher backed by a scheduler sized from the SchedulerSettings core and max pool
 * values. It refuses to be closed, and it narrows parallelism only for limits below the core pool
 * size.
 */
package dispatchers;

import internal.ParallelismUtils;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DefaultDispatcher extends ExecutorDispatcher {
    public static final DefaultDispatcher INSTANCE = new DefaultDispatcher();

    private DefaultDispatcher() {
        super(SchedulerSettings.CORE_POOL_SIZE, SchedulerSettings.MAX_POOL_SIZE, SchedulerSettings.IDLE_WORKER_KEEP_ALIVE_NS, SchedulerSettings.SCHEDULER_NAME);
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism, String name) {
        ParallelismUtils.checkParallelism(parallelism);
        // Asking for at least CORE_POOL_SIZE gives nothing narrower than this dispatcher itself,
        // so it is passed to withName with the name; smaller limits go to the base implementation.
        return parallelism >= SchedulerSettings.CORE_POOL_SIZE ? ParallelismUtils.withName(this, name) : super.limitedParallelism(parallelism, name);
    }

    @Override
    public String toString() {
        return "Dispatchers.Default";
    }
}
