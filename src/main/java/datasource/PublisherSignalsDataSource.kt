package datasource

import java.util.concurrent.ConcurrentHashMap

/**
 * The publisher's signals: a raw JSON text and extra entries that override its keys. The extras are
 * what the publisher puts through AdnSdk.putExtra; no call gives a raw text, so it stays absent.
 */
class PublisherSignalsDataSource {
    private val extras = ConcurrentHashMap<String, Any>()

    fun getRawSignals(): String? = null

    fun getExtras(): Map<String, Any?> = extras.toMap()

    fun putExtra(key: String, value: Any) {
        extras[key] = value
    }
}
