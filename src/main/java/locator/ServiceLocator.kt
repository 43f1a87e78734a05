package locator

import ads.runtime.AppComponents

/**
 * The one holder of the SDK's component graph; SdkInitializer registers it once, before any
 * component is read.
 */
object ServiceLocator {
    @Volatile
    private var components: AppComponents? = null

    fun getComponents(): AppComponents =
        components ?: throw IllegalStateException("The SDK is not initialised")

    fun isRegistered(): Boolean = components != null

    @Synchronized
    fun register(graph: AppComponents) {
        if (components == null) components = graph
    }
}
