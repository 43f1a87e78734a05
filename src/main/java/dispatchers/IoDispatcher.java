package dispatchers;

import internal.ParallelismUtils;

import context.ExecutionContext;
import core.BaseDispatcher;

final class IoDispatcher extends BaseDispatcher {

    public static final IoDispatcher INSTANCE = new IoDispatcher();

    private IoDispatcher() {
    }

    @Override
    public void dispatch(ExecutionContext context, Runnable runnable) {
        // IO work goes to the default dispatcher's scheduler, always marked blocking; yields are
        // also fair.
        DefaultDispatcher.INSTANCE.dispatchToScheduler(runnable, true, false);
    }

    @Override
    public void dispatchYield(ExecutionContext context, Runnable runnable) {
        DefaultDispatcher.INSTANCE.dispatchToScheduler(runnable, true, true);
    }

    @Override
    public BaseDispatcher limitedParallelism(int parallelism, String name) {
        ParallelismUtils.checkParallelism(parallelism);
        // Compares against the max pool size, not the core size; below it a limited view is built.
        return parallelism >= ViewMetrics.MAX_POOL_SIZE ? ParallelismUtils.withName(this, name) : super.limitedParallelism(parallelism, name);
    }

    @Override
    public String toString() {
        return "Dispatchers.IO";
    }
}
