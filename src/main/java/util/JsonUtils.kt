/*
 * JSONObject helpers that change the receiver in place.
 */
package util

import org.json.JSONException
import org.json.JSONObject

@Throws(JSONException::class)
internal fun JSONObject.mergeFrom(source: JSONObject): JSONObject {
    // Keys present in both objects take the source value: {a:1,b:2} merged with {b:3} becomes
    // {a:1,b:3}.
    source.keys().forEach { key ->
        put(key, source.get(key))
    }
    return this
}

internal fun JSONObject.putIfNotNull(key: String, value: Any?) {
    if (value != null) put(key, value)
}
