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
        Thread.sleep(150)
        timer.pause()
        Thread.sleep(50)
        val paused = timer.remainingFlow.value
        assertTrue(paused in 1..399)
        Thread.sleep(200)
        assertEquals(paused, timer.remainingFlow.value)

        timer.start()
        val deadline = System.currentTimeMillis() + 5_000
        while (!timer.isFinished && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(0L, timer.remainingFlow.value)
    }
}
