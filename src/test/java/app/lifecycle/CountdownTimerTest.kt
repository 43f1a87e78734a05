/*
 * Runs CountdownTimer on Dispatchers.Main and advances the main looper's clock to check that pause
 * freezes remainingFlow and a later start counts on from there to zero.
 */
package app.lifecycle

import android.os.Looper
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CountdownTimerTest {

    @Test
    fun pauseHoldsTheRemainingTimeAndStartResumesToZero() {
        // Ticks run on the main looper, so its clock drives them.
        val timer = CountdownTimer(initial = 400, interval = 40, scope = CoroutineScope(Dispatchers.Main))
        timer.start()
        advance(100)
        timer.pause()
        // After 100 ms at a 40 ms interval, ticks at 40 and 80 have run: 400 - 2 * 40 = 320.
        assertEquals(320L, timer.remainingFlow.value)
        advance(1000)
        assertEquals(320L, timer.remainingFlow.value)

        timer.start()
        advance(400)
        assertEquals(0L, timer.remainingFlow.value)
    }

    private fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}
