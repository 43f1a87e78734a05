package ads.runtime

import android.content.Context
import datasource.KeyValueStore
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

/**
 * Lazy provider of the JSON instance, the key-value store, and the app context.
 *
 * Uses [lazy] delegates so these objects are only created once — on first
 * access — and reused thereafter. [getContext] returns the injected context directly.
 */
class ProviderModuleImpl(
    private val appContext: Context
) : SdkHostServices {
    /** Lazily-initialized JSON instance. */
    private val json: Lazy<Json> = lazy { createJson() }

    /** Lazily-initialized key-value store. */
    private val prefs: Lazy<KeyValueStore> = lazy { createPrefs(this) }

    /** Creates the configured JSON instance. */
    private fun createJson(): Json = Json {
        // Runs once, on the first getJson call, since the lazy holder caches the result.
        configureJson(this)
    }

    /** Applies the builder flags used by the SDK. */
    private fun configureJson(builder: JsonBuilder) {
        // These flags configure the single Json returned by every getJson call, so changing one
        // affects all its users.
        builder.ignoreUnknownKeys = true
    }

    /** Creates a [KeyValueStore] bound to the app context. */
    private fun createPrefs(provider: ProviderModuleImpl): KeyValueStore =
        KeyValueStore(provider.getContext())

    // ── SdkHostServices implementation ──────────────────────────────────

    override fun getJson(): Json = json.value

    /**
     * The store is built on the first call from getContext. The default lazy mode is synchronized,
     * so concurrent first calls share one instance.
     */
    override fun getPrefs(): KeyValueStore = prefs.value

    override fun getContext(): Context = appContext
}
