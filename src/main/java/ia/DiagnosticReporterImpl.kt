package ia

import diagnostics.DiagnosticAdCache
import diagnostics.DiagnosticEvent
import diagnostics.DiagnosticEventBuilder
import diagnostics.DiagnosticReporter
import domain.DiagnosticSink
import domain.ThermalStatusSource
import errors.AdException
import identity.InitConfig
import io.adn.sdk.publisher.AdnAdPlacement

/**
 * The reporter used while debug logging or diagnostics are on: each event is built with what
 * [adCache] knows (the init config's extra init debug text included) and the device's thermal
 * state at that moment, and handed to [eventSink].
 */
class DiagnosticReporterImpl(
    private val eventSink: DiagnosticSink,
    private val adCache: DiagnosticAdCache,
    diagnosticConfig: InitConfig,
    private val thermal: ThermalStatusSource? = null,
) : DiagnosticReporter {

    init {
        adCache.extraInitDebug = diagnosticConfig.extraInitDebug
    }

    override fun setPlacement(placement: AdnAdPlacement) {
        adCache.adPlacement = placement
    }

    override fun start(event: DiagnosticEventBuilder) = send(event) { createStartEvent() }

    override fun success(event: DiagnosticEventBuilder) = send(event) { createSuccessEvent() }

    override fun failure(builder: DiagnosticEventBuilder, error: AdException) =
        send(builder) { createFailureEvent(error) }

    override fun report(event: DiagnosticEventBuilder, error: AdException?) =
        send(event) { if (error == null) createEvent() else createFailureEvent(error) }

    override fun creatives(count: Int) {
        adCache.sceneExpectedCount = count
    }

    private fun send(builder: DiagnosticEventBuilder, create: DiagnosticEventBuilder.() -> DiagnosticEvent) {
        builder.applyCache(adCache)
        thermal?.let { builder.setThermalState(it.getThermalStatus()) }
        eventSink.report(builder.create())
    }
}
