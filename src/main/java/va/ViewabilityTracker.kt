package va

import ad.measurement.OmidAdSessionManager
import android.view.View
import diagnostics.DiagnosticEventBuilder
import diagnostics.DiagnosticReporter
import errors.AdException
import tracking.VisibilityController
import verification.VerificationResource

/**
 * Display measurement of a native image: the session starts on the media view and is reported
 * loaded at once; a session that cannot start leaves the other calls without effect.
 */
class ViewabilityTracker(
    private val sessionManager: OmidAdSessionManager,
    private val verificationResources: List<VerificationResource>,
    private val diagnosticReporter: DiagnosticReporter,
) : VisibilityController {

    override fun startSession(view: View) {
        val event = DiagnosticEventBuilder.OmidSessionEvent("image")
        diagnosticReporter.start(event)
        try {
            sessionManager.startSession(verificationResources)
        } catch (e: AdException) {
            diagnosticReporter.failure(event, e)
            return
        }
        sessionManager.registerAdView(view)
        sessionManager.start()
        sessionManager.signalLoaded()
        diagnosticReporter.success(event)
    }

    override fun trackImpression() = sessionManager.signalImpression()

    override fun finishSession() = sessionManager.finishSession()
}
