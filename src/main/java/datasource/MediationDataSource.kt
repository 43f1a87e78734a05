package datasource

import identity.InitConfig
import io.adn.sdk.publisher.AdnMediationType
import locator.ServiceLocator
import tcf.TcfMode

/**
 * The publisher's app key.
 */
class AppConfig(val appKey: String)

/**
 * The SDK's process-wide settings: what the publisher set and what the remote config switched. The
 * publisher's extras join its signals, which the bid token and the info text carry.
 */
class MediationDataSource(private val publisherSignals: PublisherSignalsDataSource = PublisherSignalsDataSource()) {
    @Volatile
    private var initConfig: InitConfig = InitConfig()

    @Volatile
    var appConfig: AppConfig = AppConfig("")

    @Volatile
    private var mediationType = AdnMediationType.None

    @Volatile
    private var enabled = true

    @Volatile
    private var testMode = false

    val isDiagnosticsEnabled: Boolean get() = initConfig.isDiagnosticsEnabled

    fun getInitConfig(): InitConfig = initConfig

    fun setInitConfig(value: InitConfig) {
        initConfig = value
    }

    fun getMediationType(): AdnMediationType = mediationType

    fun setMediationType(value: AdnMediationType) {
        mediationType = value
    }

    /**
     * The consent framework: TCF v2 once its keys are in the preferences (see PrivacyDataSource),
     * which the SDK reads once it has been set up.
     */
    fun getTcfMode(): TcfMode {
        val consent = if (ServiceLocator.isRegistered()) ServiceLocator.getComponents().consentRepository.getConsentState() else null
        return if (consent?.tcfPurposeConsents != null) TcfMode.TcfV2 else TcfMode.None
    }

    fun isEnabled(): Boolean = enabled

    fun setEnabled(enable: Boolean) {
        enabled = enable
    }

    fun isTestMode(): Boolean = testMode

    fun setTestModeEnabled(enable: Boolean) {
        testMode = enable
    }

    fun putExtra(key: String, value: Any) = publisherSignals.putExtra(key, value)

    fun isSelfAttributionEnabled(): Boolean = false
}
