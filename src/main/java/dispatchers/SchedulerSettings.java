package dispatchers;

import java.util.concurrent.TimeUnit;

/**
 * Sizes and names of the shared task scheduler behind the default and IO dispatchers.
 */
public final class SchedulerSettings {
    public static final int CORE_POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());
    public static final int MAX_POOL_SIZE = Math.max(64, CORE_POOL_SIZE);
    public static final long IDLE_WORKER_KEEP_ALIVE_NS = TimeUnit.SECONDS.toNanos(60);
    public static final String SCHEDULER_NAME = "DefaultDispatcher";

    private SchedulerSettings() {
    }

    public static String blockingLabel(boolean blocking) {
        return blocking ? "Blocking" : "Non-blocking";
    }
}
