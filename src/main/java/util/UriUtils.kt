package util

import android.net.Uri

private val webSchemes = setOf("http", "https")
private val pageSchemes = setOf("about", "data", "javascript", "blob")

object UriChecks {
    /** An MRAID command sent by the ad's markup. */
    fun isMraid(uri: Uri): Boolean = uri.scheme.equals("mraid", ignoreCase = true)

    /** A navigation that leaves the ad's page: any real link, not an MRAID command or page-internal URL. */
    fun isExternalRedirect(uri: Uri): Boolean {
        val scheme = uri.scheme?.lowercase() ?: return false
        return !isMraid(uri) && scheme !in pageSchemes
    }
}

/**
 * A click URL as the native ad handles it: web links may open in an in-app browser, anything else
 * (a store or app deeplink) leaves the app.
 */
class ParsedUrl(val uri: Uri) {
    val isExternal: Boolean
        get() = uri.scheme?.lowercase() !in webSchemes || uri.host.equals("play.google.com", ignoreCase = true)
}

fun parseUrl(url: String): ParsedUrl = ParsedUrl(Uri.parse(url))
