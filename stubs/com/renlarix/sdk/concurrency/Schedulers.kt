// Stand-in for the host SDK's schedulers: a scheduler runs tasks on the executor it is given.
package com.renlarix.sdk.concurrency

import java.util.concurrent.Executor

class Schedulers(val executor: Executor)

fun Schedulers.runOnScheduler(task: Runnable) {
    executor.execute(task)
}
