/*
 * Runs a countdown that can be paused and resumed, and calls the listener when the time runs out.
 * start records its start time and schedules a CountDownTimer for remainingMillis. pause cancels
 * that timer and subtracts the elapsed time, so the next start runs only what is left, while
 * finishing or reset clears both the time and the listener.
 */
package timer

import android.os.CountDownTimer

class PausableCountdown (
    private var remainingMillis: Long = 15000L,
    private val intervalMillis: Long = 1000L
) {
    private var timer: CountDownTimer? = null
    private var startedAt: Long = 0L
    var listener: OnFinishListener? = null

    interface OnFinishListener {
        fun onFinished()
    }

    fun start() {
        cancelTimer()
        startedAt = System.currentTimeMillis()
        // With no time left, no timer is created and the listener is never called.
        if (remainingMillis == 0L) return
        timer = object : CountDownTimer(remainingMillis, intervalMillis) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                listener?.onFinished()
                // Resetting after notifying sets the remaining time to zero, so any later start on
                // this instance does nothing.
                reset()
            }
        }.start()
    }

    fun pause() {
        // Only a running countdown loses time; a second pause, or one before start, keeps it.
        if (timer == null) return
        cancelTimer()
        val elapsed = System.currentTimeMillis() - startedAt
        // Example: with 15000 ms left, a pause 4000 ms after start leaves 11000 ms.
        remainingMillis = maxOf(0L, remainingMillis - elapsed)
    }

    fun reset() {
        cancelTimer()
        remainingMillis = 0L
        listener = null
    }

    private fun cancelTimer() {
        timer?.cancel()
        timer = null
    }
}
