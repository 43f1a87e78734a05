/*
 * Makes a flow usable as a function of a string FlowCollector: each call passes this emitter and
 * the collector as a task to the given scheduler.
 */
package com.renlarix.videoplayer.endcard

import com.renlarix.sdk.concurrency.Schedulers
import com.renlarix.sdk.concurrency.runOnScheduler
import com.renlarix.sdk.rx.Flow
import com.renlarix.sdk.rx.FlowCollector

/**
 * Collects the resource HTML content flow on the given scheduler.
 */
internal class EndCardViewResourceHtmlContentFlowEmitter(
    val flow: Flow<*>,
    val scheduler: Schedulers
) :
    (FlowCollector<String>) -> Unit {
    override fun invoke(collector: FlowCollector<String>) {
        // The task receives this emitter itself, so it can reach flow and scheduler.
        scheduler.runOnScheduler(ResourceHtmlContentEmitTask(this, collector))
    }
}
