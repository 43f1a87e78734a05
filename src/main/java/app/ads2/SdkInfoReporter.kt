/*
 * Builds a multi-line text report of SDK state from the two injected repositories and, when
 * initialized, from the consent repository reached through ServiceLocator.
 */
package app.ads2

import locator.ServiceLocator
import domain.MediationInfoSource
import domain.PublisherSignalRepository

/**
 * Formats current SDK diagnostics as text.
 */
class SdkInfoReporter(
    private val publisherSignalRepository: PublisherSignalRepository,
    private val sdkConfigRepository: MediationInfoSource
) {
    /**
     * The initialized flag is supplied by the caller. Only the initialization line and the privacy
     * line depend on it, and every line after it is written in both cases.
     */
    fun buildSdkInfo(initialized: Boolean): String = buildString {
        appendLine("===== ADN SDK INFO =====")
        appendLine("SDK Version: 4.29.2")

        if (initialized) {
            appendLine("Initialization: SUCCESS")
            // The consent repository is looked up only on this branch, so an uninitialized SDK
            // never reaches ServiceLocator here.
            appendLine("Privacy Info: ${ServiceLocator.getComponents().consentRepository.summary()}")
        } else {
            appendLine("Initialization: NOT INITIALIZED")
        }

        appendLine("Mediation Type: ${sdkConfigRepository.mediationType}")
        appendLine("Test Mode Enabled: ${sdkConfigRepository.isTestMode}")
        appendLine("TCF Mode: ${sdkConfigRepository.tcfMode}")
        appendLine("Self Attribution Enabled: ${sdkConfigRepository.isSelfAttributionEnabled}")
        appendLine("Publisher Signals (JSON): ${publisherSignalRepository.json}")
        // Each signal gets its own line after the JSON line. An empty map adds no lines and goes
        // straight to the closing rule.
        publisherSignalRepository.signals.forEach { (key, value) ->
            appendLine("Publisher Signal [$key]: $value")
        }
        appendLine("========================")
    }
}
