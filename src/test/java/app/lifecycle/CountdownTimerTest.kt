package app.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CountdownTimerTest {

    @Test
    fun pauseHoldsTheRemainingTimeAndStartResumesToZero() {
        val timer = CountdownTimer(initial = 400, interval = 40, scope = CoroutineScope(Dispatchers.Default))
        timer.start()
        waitUntil { timer.remainingFlow.value < 400 }
        timer.pause()
        Thread.sleep(50)
        val paused = timer.remainingFlow.value
        assertTrue(paused in 1..399)
        Thread.sleep(200)
        assertEquals(paused, timer.remainingFlow.value)

        timer.start()
        waitUntil { timer.isFinished }
        assertEquals(0L, timer.remainingFlow.value)
    }

    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(5)
    }
}
