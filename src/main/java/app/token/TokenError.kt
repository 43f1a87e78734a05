/*
 * Builds a token error string: a JSON object with SDK version and error text, Base64-encoded, with
 * a fixed encoded string returned if building or encoding throws.
 */
package app.token

import errors.AdErrorType
import org.json.JSONObject
import util.toBase64

fun tokenErrorOf(error: AdErrorType): String {
    return buildTokenError(error.toString())
}

fun buildTokenError(error: String): String {
    return runCatching {  JSONObject().apply {
        put("sdk_version", "4.29.2")
        put("token_error", error)
    }.toBase64() }.getOrElse {
        "eyJ0b2tlbl9lcnJvciI6ICJ1bmtnb25lIGVycm9yIn0="
    }
}

fun tokenError(error: Throwable): String {
    // A null message falls back to "Unknown error".
    return buildTokenError(error.message ?: "Unknown error")
}
