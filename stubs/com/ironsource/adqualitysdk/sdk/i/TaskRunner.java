// Stand-in for the ad-quality SDK core (the host that loads com.ironsource.adqualitysdk.sdk.i).
package com.ironsource.adqualitysdk.sdk.i;

/** The core's task queues, run in place here. */
public final class TaskRunner {
    private TaskRunner() {
    }

    public static void schedule(Runnable task) {
        task.run();
    }

    public static void post(Runnable task) {
        task.run();
    }

    public static void runNow(Runnable task) {
        task.run();
    }

    public static void enqueue(Runnable task) {
        task.run();
    }
}
