/*
 * Builds and drives one OMID measurement session for a video ad, adding MediaEvents to the display
 * flow to report playback progress, volume and clicks. startSession builds the configuration, a
 * context with the repository's measurement JS and converted verification resources, and the
 * session, then creates AdEvents and MediaEvents and stores all three in activeVideoSession. Every
 * public method after that reads the stored session inside runCatching, so calls before
 * startSession or after finishSession do nothing and SDK errors are swallowed. signalLoaded reads
 * AdMeasurementConfiguration to describe skippability, while the playback methods forward player
 * state straight to MediaEvents.
 */
package ad.measurement

import android.view.View
import com.iab.omid.library.voodooio.adsession.AdEvents
import com.iab.omid.library.voodooio.adsession.AdSession
import com.iab.omid.library.voodooio.adsession.AdSessionConfiguration
import com.iab.omid.library.voodooio.adsession.AdSessionContext
import com.iab.omid.library.voodooio.adsession.CreativeType
import com.iab.omid.library.voodooio.adsession.ImpressionType
import com.iab.omid.library.voodooio.adsession.Owner
import com.iab.omid.library.voodooio.adsession.Partner
import com.iab.omid.library.voodooio.adsession.VerificationScriptResource
import com.iab.omid.library.voodooio.adsession.media.InteractionType
import com.iab.omid.library.voodooio.adsession.media.MediaEvents
import com.iab.omid.library.voodooio.adsession.media.Position
import com.iab.omid.library.voodooio.adsession.media.VastProperties
import errors.AdErrorType
import errors.AdException
import domain.AdMeasurementJsRepository
import model.ActiveVideoSession
import wa.AdMeasurementConfiguration
import verification.VerificationResource

class OmidVideoSessionManager(
    private val adMeasurementJsRepository: AdMeasurementJsRepository,
    private val adMeasurementConfiguration: AdMeasurementConfiguration
) {

    /**
     * Holds session, AdEvents and MediaEvents together; null before startSession and after
     * finishSession, and left unchanged when startSession throws.
     */
    private var activeVideoSession: ActiveVideoSession? = null

    fun startSession(adMeasurementVerificationResources: List<VerificationResource>) {
        val configuration = createSessionConfiguration()
        val partner = Partner.createPartner("Exampleads", "4.29.2")
        val omidJs = adMeasurementJsRepository.getJsContent()

        val context = createSessionContext(
            partner = partner,
            omidJsServiceContent = omidJs,
            verificationScriptResources = createVerificationResources(adMeasurementVerificationResources)
        )
        val session = createAdSession(
            configuration = configuration,
            context = context
        )
        // Both event objects are built here, before any caller can reach start(); by argument
        // order AdEvents is created before MediaEvents, and a throw from either leaves the field
        // unassigned.
        activeVideoSession = ActiveVideoSession(
            adSession = session,
            adEvents = createAdEvents(session),
            mediaEvents = createMediaEvents(session)
        )
    }

    fun registerAdView(view: View) {
        runCatching {
            // The IllegalArgumentException never leaves this method; runCatching discards it along
            // with any SDK failure.
            val session = activeVideoSession ?: throw IllegalArgumentException("No active session")
            session.adSession.registerAdView(view)
        }
    }

    fun start() {
        runCatching {
            val session =
                activeVideoSession ?: throw IllegalArgumentException("No active session to start")
            session.adSession.start()
        }
    }

    fun finishSession() {
        runCatching {
            val session = activeVideoSession ?: throw IllegalArgumentException("No active session")
            session.adSession.finish()
        }
        // Set to null outside runCatching, so the session is dropped even if finish throws.
        activeVideoSession = null
    }

    // region VAST Events
    fun signalLoaded() {
        runCatching {
            val session = activeVideoSession ?: throw IllegalArgumentException("No active session")
            // Example: isSkippable true with skipOffset 5f reports a skippable ad whose skip
            // control appears after 5 seconds; otherwise a non-skippable ad is reported. Both
            // forms report autoplay and a standalone position.
            val properties = if (adMeasurementConfiguration.isSkippable)
                VastProperties.createVastPropertiesForSkippableMedia(
                    adMeasurementConfiguration.skipOffset,
                    true,
                    Position.STANDALONE
                )
            else
                VastProperties.createVastPropertiesForNonSkippableMedia(
                    true,
                    Position.STANDALONE
                )
            // Here loaded takes the VAST properties built above.
            session.adEvents.loaded(properties)
        }
    }

    fun startWithDuration(duration: Float) {
        runCatching {
            val session = activeVideoSession ?: throw IllegalArgumentException("No active session")
            // Playback start reports volume 0, so audible volume is only reported once
            // setMuted(false) sends 1.
            session.mediaEvents.start(duration, 0f) // second param is volume
        }
    }

    /**
     * Quartile, midpoint and complete signals are forwarded as called; nothing here checks that
     * they arrive in playback order or only once.
     */
    fun signalFirstQuartile() {
        runCatching {
            val session = activeVideoSession ?: throw IllegalArgumentException("No active session")
            session.mediaEvents.firstQuartile()
        }
    }

    fun signalMidpoint() {
        runCatching {
            val session = activeVideoSession ?: throw IllegalArgumentException("No active session")
            session.mediaEvents.midpoint()
        }
    }

    fun signalThirdQuartile() {
        runCatching {
            val session = activeVideoSession ?: throw IllegalArgumentException("No active session")
            session.mediaEvents.thirdQuartile()
        }
    }

    fun signalComplete() {
        runCatching {
            val session = activeVideoSession ?: throw IllegalArgumentException("No active session")
            session.mediaEvents.complete()
        }
    }

    fun setMuted(muted: Boolean) {
        runCatching {
            val session = activeVideoSession ?: throw IllegalArgumentException("No active session")
            // Only two levels are ever reported: 0 when muted, 1 (full volume) otherwise.
            session.mediaEvents.volumeChange(if (muted) 0f else 1f)
        }
    }

    fun signalAdClick() {
        runCatching {
            val session = activeVideoSession ?: throw IllegalArgumentException("No active session")
            session.mediaEvents.adUserInteraction(InteractionType.CLICK)
        }
    }

    fun signalImpression() {
        runCatching {
            val session = activeVideoSession ?: throw IllegalArgumentException("No active session")
            session.adEvents.impressionOccurred()
        }
    }
    // endregion

    // region AdSession Factories
    private fun createSessionConfiguration(): AdSessionConfiguration {
        val configuration = runCatching {
            // Video creative with both impressions and media events owned by native code, so this
            // app itself sends the MediaEvents calls; verification scripts are not isolated.
            AdSessionConfiguration.createAdSessionConfiguration(
                CreativeType.VIDEO,
                ImpressionType.BEGIN_TO_RENDER,
                Owner.NATIVE,
                Owner.NATIVE,
                false
            )
        }
        if (configuration.isFailure) {
            // The cause's message is not carried over here, as with the context failure below.
            throw AdException(AdErrorType.OmidConfigurationFailure)
        }
        return configuration.getOrThrow()
    }

    private fun createAdEvents(session: AdSession): AdEvents {
        val events = runCatching {
            AdEvents.createAdEvents(session)
        }
        if (events.isFailure) {
            throw AdException(AdErrorType.OmidAdEventFailure, events.exceptionOrNull()?.message)
        }
        return events.getOrThrow()
    }

    private fun createMediaEvents(session: AdSession): MediaEvents {
        val events = runCatching {
            MediaEvents.createMediaEvents(session)
        }
        if (events.isFailure) {
            // Media-event failures get their own error type and keep the SDK message, which may be
            // null.
            throw AdException(AdErrorType.OmidMediaEventFailure, events.exceptionOrNull()?.message)
        }
        return events.getOrThrow()
    }

    private fun createAdSession(
        configuration: AdSessionConfiguration,
        context: AdSessionContext
    ) : AdSession {
        val session: Result<AdSession> = runCatching {
            AdSession.createAdSession(configuration, context)
        }
        if (session.isFailure) {
            throw AdException(AdErrorType.OmidSessionFailure, session.exceptionOrNull()?.message)
        }
        return session.getOrThrow()
    }

    private fun createSessionContext(
        partner: Partner,
        omidJsServiceContent: String,
        verificationScriptResources: List<VerificationScriptResource>
    ) : AdSessionContext {
        val context: Result<AdSessionContext> = runCatching {
            // Same native context as the display manager: no content URL or custom reference data.
            AdSessionContext.createNativeAdSessionContext(
                partner,
                omidJsServiceContent,
                verificationScriptResources,
                null,
                null
            )
        }
        if (context.isFailure) {
            throw AdException(AdErrorType.OmidContextFailure)
        }
        return context.getOrThrow()
    }
    // endregion

}
