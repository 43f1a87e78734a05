/*
 * Converts verification resources into OMID script resources, using the no-parameter form when the
 * parameter string is blank. A malformed URL or an SDK rejection throws AdException with the
 * cause's message, so one bad entry stops the whole conversion and no entry is ever dropped by
 * mapNotNull.
 */
package ad.measurement

import com.iab.omid.library.voodooio.adsession.VerificationScriptResource
import errors.AdErrorType
import errors.AdException
import verification.VerificationResource
import java.net.URL

fun createVerificationResources(
    adMeasurementVerificationResources: List<VerificationResource>
): List<VerificationScriptResource> = adMeasurementVerificationResources
    .mapNotNull {
        runCatching {
            val resourceUrl = URL(it.scriptUrl)
            val resourceParameters = it.scriptParameters
            // Blank covers empty and whitespace-only strings, so the vendor is only passed when
            // parameters are present.
            if (resourceParameters.isBlank()) {
                VerificationScriptResource.createVerificationScriptResourceWithoutParameters(
                    resourceUrl
                )
            } else {
                VerificationScriptResource.createVerificationScriptResourceWithParameters(
                    it.vendor,
                    resourceUrl,
                    resourceParameters
                )
            }
        }.onFailure {
            throw AdException(
                AdErrorType.OmidVerificationScriptLoadError,
                it.message
            )
        }.getOrNull()
    }
