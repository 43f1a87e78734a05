/*
 * Builds and drives one OMID measurement session for a native display ad. startSession builds a
 * configuration, then a context from the partner, the repository's measurement JS and the
 * converted verification resources, then the session and its AdEvents, and stores the session and
 * AdEvents pair in activeSession. registerAdView, start, signalLoaded, signalImpression and
 * finishSession all act on that stored pair, so they only take effect between startSession and
 * finishSession. Those later calls run inside runCatching, so a missing session or an SDK error is
 * dropped silently, while startSession lets an AdException from any factory step escape to its
 * caller.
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
import errors.AdErrorType
import errors.AdException
import domain.AdMeasurementJsRepository
import model.ActiveAdSession
import verification.VerificationResource

class OmidAdSessionManager(
    private val adMeasurementJsRepository: AdMeasurementJsRepository
) {
    /**
     * Null until startSession succeeds and again after finishSession; a throw inside startSession
     * leaves the previous value untouched.
     */
    private var activeSession: ActiveAdSession? = null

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
        val events = createAdEvents(session)
        // Assigned only after every factory step succeeded, so a partly built session is never
        // stored.
        activeSession = ActiveAdSession(
            adSession = session,
            adEvents = events
        )
    }

    fun registerAdView(view: View) {
        runCatching {
            // The IllegalArgumentException is caught by the enclosing runCatching, so calling this
            // before startSession does nothing at all.
            val session = activeSession ?: throw IllegalArgumentException("No active session")
            session.adSession.registerAdView(view)
        }
    }

    fun start() {
        runCatching {
            val session = activeSession ?: throw IllegalArgumentException("No active session to start")
            session.adSession.start()
        }
    }

    fun finishSession() {
        runCatching {
            val session = activeSession ?: throw IllegalArgumentException("No active session")
            session.adSession.finish()
        }
        // Cleared outside runCatching, so the reference is dropped even when finish throws or no
        // session existed.
        activeSession = null
    }

    // region VAST Events
    fun signalLoaded() {
        runCatching {
            val session = activeSession ?: throw IllegalArgumentException("No active session")
            // Loaded is reported without VAST properties, unlike the video manager.
            session.adEvents.loaded()
        }
    }

    fun signalImpression() {
        runCatching {
            val session = activeSession ?: throw IllegalArgumentException("No active session")
            session.adEvents.impressionOccurred()
        }
    }
    // endregion

    // region AdSession Factories
    private fun createSessionConfiguration(): AdSessionConfiguration {
        // Display creative, impression counted when rendering begins, impressions owned by native
        // code, no media-event owner since display has no media events, and verification scripts
        // not isolated.
        val configuration = runCatching {
            AdSessionConfiguration.createAdSessionConfiguration(
                CreativeType.NATIVE_DISPLAY,
                ImpressionType.BEGIN_TO_RENDER,
                Owner.NATIVE,
                Owner.NONE,
                false
            )
        }
        // Only the error type reaches the caller here; the SDK's own failure message is not
        // carried over.
        if (configuration.isFailure) {
            throw AdException(AdErrorType.OmidConfigurationFailure)
        }
        // Reached only on success, so getOrThrow just unwraps the value.
        return configuration.getOrThrow()
    }

    private fun createSessionContext(
        partner: Partner,
        omidJsServiceContent: String,
        verificationScriptResources: List<VerificationScriptResource>
    ) : AdSessionContext {
        val context: Result<AdSessionContext> = runCatching {
            // The two nulls leave out a content URL and custom reference data.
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

    private fun createAdSession(
        configuration: AdSessionConfiguration,
        context: AdSessionContext
    ) : AdSession {
        val session: Result<AdSession> = runCatching {
            AdSession.createAdSession(configuration, context)
        }
        if (session.isFailure) {
            // Unlike the configuration and context factories, the SDK message is passed along, and
            // it may be null.
            throw AdException(AdErrorType.OmidSessionFailure, session.exceptionOrNull()?.message)
        }
        return session.getOrThrow()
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
    // endregion

}
