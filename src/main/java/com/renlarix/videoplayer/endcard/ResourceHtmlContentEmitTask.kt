package com.renlarix.videoplayer.endcard

import com.renlarix.sdk.rx.Flow
import com.renlarix.sdk.rx.FlowCollector

/**
 * Collects the emitter's resource HTML content flow into the collector.
 */
internal class ResourceHtmlContentEmitTask(
    private val emitter: EndCardViewResourceHtmlContentFlowEmitter,
    private val collector: FlowCollector<String>
) : Runnable {
    override fun run() {
        @Suppress("UNCHECKED_CAST")
        (emitter.flow as Flow<String>).collect(collector)
    }
}
