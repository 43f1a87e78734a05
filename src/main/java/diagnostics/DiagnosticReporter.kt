package diagnostics

import errors.AdException
import io.adn.sdk.publisher.AdnAdPlacement

/**
 * Sends diagnostic events: a measured step is started, then ends in success or failure; a single
 * event is reported at once.
 */
interface DiagnosticReporter {
    fun setPlacement(placement: AdnAdPlacement)
    fun start(event: DiagnosticEventBuilder)
    fun success(event: DiagnosticEventBuilder)
    fun failure(builder: DiagnosticEventBuilder, error: AdException)
    fun report(event: DiagnosticEventBuilder, error: AdException? = null)

    /** The number of scenes of the loaded ad, sent with the events that follow. */
    fun creatives(count: Int)
}

/**
 * Used while debug logging and diagnostics are off: nothing is sent.
 */
class NoOpDiagnosticReporter : DiagnosticReporter {
    override fun setPlacement(placement: AdnAdPlacement) {}
    override fun start(event: DiagnosticEventBuilder) {}
    override fun success(event: DiagnosticEventBuilder) {}
    override fun failure(builder: DiagnosticEventBuilder, error: AdException) {}
    override fun report(event: DiagnosticEventBuilder, error: AdException?) {}
    override fun creatives(count: Int) {}
}
