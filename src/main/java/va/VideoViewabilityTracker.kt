package va

import ad.measurement.OmidVideoSessionManager
import ad.model.PlaybackEventData
import android.view.View
import diagnostics.DiagnosticEventBuilder
import diagnostics.DiagnosticReporter
import errors.AdException
import tracking.VisibilityController
import verification.VerificationResource

/**
 * Video measurement of a native video: the session starts on the media view; playback start,
 * each quartile (once, in order) and completion follow the player's progress.
 */
class VideoViewabilityTracker(
    private val sessionManager: OmidVideoSessionManager,
    private val verificationResources: List<VerificationResource>,
    private val diagnosticReporter: DiagnosticReporter,
) : VisibilityController {

    /** Quartiles already reported: 0 before the first, 3 after the third. */
    private var quartiles = 0
    private var started = false

    override fun startSession(view: View) {
        val event = DiagnosticEventBuilder.OmidSessionEvent("video")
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

    /**
     * The first progress of a known length starts the media; later ones report the quartiles
     * they pass.
     */
    fun onProgress(progress: PlaybackEventData) {
        if (progress.videoLength <= 0) return
        if (!started) {
            started = true
            sessionManager.startWithDuration(progress.videoLength / 1000f)
        }
        while (quartiles < 3 && progress.fraction * 4 >= quartiles + 1) {
            quartiles++
            when (quartiles) {
                1 -> sessionManager.signalFirstQuartile()
                2 -> sessionManager.signalMidpoint()
                else -> sessionManager.signalThirdQuartile()
            }
        }
    }

    fun onComplete() = sessionManager.signalComplete()

    fun setMuted(muted: Boolean) = sessionManager.setMuted(muted)

    fun onClick() = sessionManager.signalAdClick()
}
