package timer

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PausableCountdownTest {

    @Test
    fun pausedTimeDoesNotCountAndResumeFinishesOnce() {
        var finished = 0
        val countdown = PausableCountdown(remainingMillis = 5_000L)
        countdown.listener = object : PausableCountdown.OnFinishListener {
            override fun onFinished() { finished++ }
        }
        val looper = shadowOf(Looper.getMainLooper())

        countdown.pause()
        countdown.start()
        countdown.pause()
        countdown.pause()
        looper.idleFor(Duration.ofSeconds(10))
        assertEquals(0, finished)

        countdown.start()
        looper.idleFor(Duration.ofSeconds(6))
        assertEquals(1, finished)
    }
}
