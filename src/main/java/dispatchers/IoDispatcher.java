/*
 * Dispatcher with no scheduler of its own. It hands every task to DefaultDispatcher's shared
 * scheduler marked as blocking, and sets fair only for yields.
 */
package dispatchers;

import internal.ParallelismUtils;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

final class IoDispatcher extends CoroutineDispatcher {

    public static final IoDispatcher INSTANCE = new IoDispatcher();

    private IoDispatcher() {
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable runnable) {
        DefaultDispatcher.INSTANCE.dispatchToScheduler(runnable, true, false);
    }

    @Override
    public void dispatchYield(CoroutineContext context, Runnable runnable) {
        DefaultDispatcher.INSTANCE.dispatchToScheduler(runnable, true, true);
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism, String name) {
        ParallelismUtils.checkParallelism(parallelism);
        // The cutoff here is MAX_POOL_SIZE, not the core size DefaultDispatcher uses; at or above
        // it, this dispatcher itself is passed to withName instead of being limited.
        return parallelism >= SchedulerSettings.MAX_POOL_SIZE ? ParallelismUtils.withName(this, name) : super.limitedParallelism(parallelism, name);
    }

    @Override
    public String toString() {
        return "Dispatchers.IO";
    }
}
