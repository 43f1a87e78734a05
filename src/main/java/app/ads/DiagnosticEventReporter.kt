/*
 * Collects diagnostic events from any thread and uploads them in batches on a background
 * coroutine. report appends to a locked list and posts a FlushSignal on an unbounded channel. The
 * coroutine started in init runs flushQueue once per signal, which drains up to BATCH_SIZE events,
 * maps each one to a body and sends them.
 */
package app.ads

import app.adresponse.DiagnosticEventMapper
import app.bidding.AdClient
import diagnostics.DiagnosticEvent
import domain.DiagnosticSink
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class DiagnosticEventReporter(
    private val remoteDataSource: AdClient,
    private val eventBodyBuilder: DiagnosticEventMapper,
    scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
) : DiagnosticSink {
    private val eventsQueue = Collections.synchronizedList(mutableListOf<DiagnosticEvent>())
    private val eventChannel = Channel<FlushSignal>(Channel.UNLIMITED)

    init {
        // Each signal triggers sending one batch of queued events.
        scope.launch {
            for (ignored in eventChannel) {
                flushQueue()
            }
        }
    }

    override fun report(diagnosticEvent: DiagnosticEvent) {
        // Any exception here is discarded rather than passed back to the caller.
        runCatching {
            synchronized(eventsQueue) {
                eventsQueue.add(diagnosticEvent)
            }
            eventChannel.trySend(FlushSignal())
        }
    }

    private suspend fun flushQueue() {
        runCatching {
            val batch = drainBatch()
            if (batch.isEmpty()) return

            // A failed batch goes back to the front of the queue.
            runCatching { sendEvents(batch) }
                .onFailure {
                    synchronized(eventsQueue) {
                        eventsQueue.addAll(0, batch)
                    }
                }
        }
    }

    /**
     * The lock covers both the size read and the removals, so a concurrent report or re-queue
     * cannot change the list mid-drain; with 8 events queued, one call takes the first 6 and
     * leaves 2 for the next signal.
     */
    private fun drainBatch(): List<DiagnosticEvent> = synchronized(eventsQueue) {
        val count = minOf(eventsQueue.size, BATCH_SIZE)
        buildList(count) {
            repeat(count) { add(eventsQueue.removeAt(0)) }
        }
    }

    private suspend fun sendEvents(events: List<DiagnosticEvent>) {
        val mapped = events.map { eventBodyBuilder.toDiagnosticEventBody(it) }
        remoteDataSource.sendCollectorEvents(mapped)
    }

    private companion object {
        const val BATCH_SIZE = 6
    }
}

/** One request to send a batch. */
internal class FlushSignal
