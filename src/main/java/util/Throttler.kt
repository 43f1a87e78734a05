/*
 * Drops values that arrive too soon after the last accepted value with the same key, and
 * republishes the rest on a shared flow. The key from keySelector decides which last-emit time a
 * value is measured against.
 */
package util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

internal class Throttler(
    private val scope: CoroutineScope,
    private val intervalMillis: Long,
    private val keySelector: (Any?) -> String
) {
    private val mutableFlow = MutableSharedFlow<Any?>()
    val flow: SharedFlow<Any?> = mutableFlow
    private val lastEmitTimes = mutableMapOf<String, Long>()

    fun submit(value: Any?) {
        val now = System.currentTimeMillis()
        val key = keySelector(value)
        // An unseen key counts as last emitted at 0, so its first value passes. With an interval
        // of 1000, submits at t, t+400 and t+1000 pass, drop and pass.
        val last = lastEmitTimes[key] ?: 0L
        if (now - last < intervalMillis) return
        lastEmitTimes[key] = now
        // The accepted time is stored before the emit runs. With this default shared flow and no
        // collector, emitted values are lost.
        scope.launch { mutableFlow.emit(value) }
    }
}
