/*
 * A Mutex kept in the companion serializes calls across every instance, so a caller that had to
 * wait then finds initialized already true. The graph is registered only while ServiceLocator
 * holds none, so a retry reuses a graph built by a failed attempt.
 */
package ads.initialization

import ads.runtime.AdFactory
import ads.runtime.AdRendererFactory
import ads.runtime.CoreServices
import ads.runtime.DefaultAdScreenFactory
import ads.runtime.DefaultAdServices
import ads.runtime.DefaultCoreComponents
import ads.runtime.DefaultCoreProviders
import ads.runtime.DefaultMediaComponents
import ads.runtime.DefaultTrackingFactory
import ads.runtime.HttpClientProvider
import ads.runtime.PlayerCacheComponents
import ads.runtime.ProviderModuleImpl
import ads.runtime.SdkModuleImpl
import android.content.Context
import datasource.AppConfig
import io.adn.sdk.publisher.AdnInitializationStatus
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import locator.ServiceLocator
import logging.Logger

/**
 * Initialises the SDK once per process: builds and registers the component graph, then runs the
 * InitializeSdkUseCase. Later calls answer Success at once; after a failure the next call
 * tries again.
 */
class SdkInitializer(context: Context, private val appKey: String) {
    /**
     * Only the application context goes into the graph, so the registered graph holds no Activity.
     */
    private val appContext = context.applicationContext

    suspend fun initialize(): AdnInitializationStatus = lock.withLock {
        if (initialized) return AdnInitializationStatus.Success
        runCatching {
            // Written on each attempt, so after a failure another instance's key replaces it;
            // after a success, later keys are ignored.
            CoreServices.getMediationDataSource().appConfig = AppConfig(appKey)
            if (!ServiceLocator.isRegistered()) ServiceLocator.register(buildGraph())
            // Any exception from these steps, including from the use case, is logged and turned
            // into Failure carrying its message.
            ServiceLocator.getComponents().createInitializeSdkUseCase().initialize()
        }.fold(
            onSuccess = {
                initialized = true
                AdnInitializationStatus.Success
            },
            onFailure = {
                Logger.error("SdkInitializer", it)
                AdnInitializationStatus.Failure(it.message)
            }
        )
    }

    private fun buildGraph() = SdkModuleImpl(
        ProviderModuleImpl(appContext), HttpClientProvider(), DefaultCoreProviders(), DefaultMediaComponents(),
        PlayerCacheComponents(), DefaultCoreComponents(), DefaultAdServices(), DefaultTrackingFactory(),
        AdFactory(), AdRendererFactory(), DefaultAdScreenFactory()
    )

    companion object {
        private val lock = Mutex()

        // Volatile lets code read the flag without the lock; only initialize writes it, and only
        // while holding the lock.
        @Volatile
        var initialized = false
            private set
    }
}
