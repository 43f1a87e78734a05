package mraid

import android.net.Uri
import util.UriChecks

enum class NavigationOrigin {
    EXTERNAL_REDIRECTION,
    MRAID;

    /**
     * Maps a [Uri] to its navigation origin, or null when it matches neither.
     */
    companion object NavigationOriginParser {
        /**
         * External redirect is checked first, so a Uri matching both checks maps to
         * EXTERNAL_REDIRECTION.
         */
        fun parse(uri: Uri): NavigationOrigin? = when {
            UriChecks.isExternalRedirect(uri) -> EXTERNAL_REDIRECTION
            UriChecks.isMraid(uri) -> MRAID
            else -> null
        }
    }
}
