/*
 * Builds a lazily created, process-wide lookup of the metric event names in a JSON config, and of
 * the payload values listed under each name. The companion creates the single instance on the
 * first getSharedInstance call and passes it the string from readConfigJson. The constructor
 * parses that string and flattens it once, through parseEvents, into a name-to-values map.
 * hasEvent and hasPayload only read that map, and resetInstance drops the instance so the next
 * access builds a fresh one.
 */
package metric

import com.amazon.device.ads.d2
import app.webview.telemetry.ApsLogger
import org.json.JSONObject

internal class EventMetricConfig private constructor(configJson: String?) {
    private val config: JSONObject
    private val payloadsByName: Map<String, Set<String>>

    init {
        // Any throwable while parsing falls back to an empty object, so the map ends up empty and
        // both lookups return false.
        config = try {
            JSONObject(configJson ?: "")
        } catch (t: Throwable) {
            ApsLogger.error(TAG, "Failed to parse event metric config, defaulting to empty JSONObject")
            JSONObject()
        }
        payloadsByName = parseEvents(config)
    }

    fun hasEvent(key: String): Boolean = payloadsByName.containsKey(key)
    /**
     * Comparing with true turns an unknown name, whose lookup is null, into false.
     */
    fun hasPayload(name: String, payloadValue: String): Boolean = payloadsByName[name]?.contains(payloadValue) == true

    private fun parseEvents(json: JSONObject): Map<String, Set<String>> {
        val result = HashMap<String, Set<String>>()
        // Expected shape: {"event":[{"name":"click","payload":["a","b"]}]} gives click -> {a, b};
        // a config with no "event" array gives an empty map.
        val jsonArray = json.optJSONArray("event") ?: return result
        for (i in 0 until jsonArray.length()) {
            val item = jsonArray.optJSONObject(i) ?: continue
            // Items that are not objects or have no name are skipped, and a repeated name
            // overwrites the earlier entry.
            val name = item.optString("name", null) ?: continue
            val payloadArray = item.optJSONArray("payload")
            val values = HashSet<String>()
            // A missing payload array still records the name with an empty set, so hasEvent
            // returns true while hasPayload returns false.
            if (payloadArray != null) {
                for (j in 0 until payloadArray.length()) {
                    values.add(payloadArray.optString(j))
                }
            }
            result[name] = values
        }
        return result
    }

    companion object {
        private val TAG = EventMetricConfig::class.java.simpleName

        @Volatile
        private var instance: EventMetricConfig? = null

        @JvmStatic
        fun getSharedInstance(): EventMetricConfig {
            // The volatile read skips the lock once the instance is built, and the second check
            // inside the lock stops two racing callers from both parsing.
            return instance ?: synchronized(this) {
                instance ?: EventMetricConfig(readConfigJson()).also { instance = it }
            }
        }

        @JvmStatic
        fun resetInstance() {
            // The next getSharedInstance rereads and reparses the stored config.
            synchronized(this) {
                instance = null
            }
        }

        /**
         * Any read failure is logged and yields null in place of the config text.
         */
        private fun readConfigJson(): String? {
            return try {
                d2.p().m()
            } catch (t: Throwable) {
                ApsLogger.error(TAG, "Failed to read event metric config from shared preferences")
                null
            }
        }
    }
}
