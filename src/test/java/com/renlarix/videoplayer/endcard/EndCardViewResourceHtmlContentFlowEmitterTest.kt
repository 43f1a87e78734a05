package com.renlarix.videoplayer.endcard

import com.renlarix.sdk.concurrency.Schedulers
import com.renlarix.sdk.rx.Flow
import com.renlarix.sdk.rx.FlowCollector
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EndCardViewResourceHtmlContentFlowEmitterTest {
    @Test
    fun emitsTheEndCardHtmlOnTheScheduler() {
        val queued = mutableListOf<Runnable>()
        val html = Flow<String> { it.emit("<html>end card</html>") }
        val received = mutableListOf<String>()

        val emitter: (FlowCollector<String>) -> Unit =
            EndCardViewResourceHtmlContentFlowEmitter(html, Schedulers { queued += it })
        emitter(FlowCollector { received += it })
        assertEquals(emptyList<String>(), received)

        queued.forEach { it.run() }
        assertEquals(listOf("<html>end card</html>"), received)
    }
}
