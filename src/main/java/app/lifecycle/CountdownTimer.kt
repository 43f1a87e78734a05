/*
 * Counts a value down toward zero on a coroutine and publishes each new value through
 * remainingFlow. start launches a single ticking job in the given scope. pause and stop both
 * cancel that job and leave the remaining value as it is, so a later start continues from that
 * value. reset cancels the job and sets a new value.
 */
package app.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class CountdownTimer(
    initial: Long,
    private val interval: Long,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)
) {
    private val _remaining = MutableStateFlow(initial)
    val remainingFlow: StateFlow<Long> = _remaining

    private var job: Job? = null

    val isFinished: Boolean
        get() = _remaining.value <= 0

    fun start() = startTicking()

    fun pause() {
        job?.cancel()
    }

    fun stop() {
        job?.cancel()
    }

    fun reset(millis: Long) {
        job?.cancel()
        _remaining.value = millis
    }

    private fun startTicking() {
        // While a job is still running, repeated start calls return here, so a second loop is
        // never launched.
        if (job?.isActive == true) return

        job = scope.launch {
            // With initial 1000 and interval 300, the values go 700, 400, 100 and then 0, which
            // ends the loop.
            while (!isFinished) {
                delay(interval)
                tick()
            }
        }
    }

    private fun tick() {
        if (_remaining.value > 0) {
            // Clamped so the last step never goes below zero.
            _remaining.value = (_remaining.value - interval).coerceAtLeast(0L)
        }
    }
}
