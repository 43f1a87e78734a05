package datasource

/**
 * The publisher's signals: a raw JSON text and extra entries that override its keys.
 */
class HttpClient {
    @Volatile
    private var rawSignals: String? = null
    private val extras = java.util.concurrent.ConcurrentHashMap<String, Any>()

    fun getRawSignals(): String? = rawSignals

    fun setRawSignals(json: String?) {
        rawSignals = json
    }

    fun getExtras(): Map<String, Any?> = extras.toMap()

    fun putExtra(key: String, value: Any) {
        extras[key] = value
    }
}
