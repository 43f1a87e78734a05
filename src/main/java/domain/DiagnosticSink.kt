package domain

import diagnostics.DiagnosticEvent

/**
 * Where diagnostic events go (DiagnosticEventReporter).
 */
interface DiagnosticSink {
    fun report(diagnosticEvent: DiagnosticEvent)
}
