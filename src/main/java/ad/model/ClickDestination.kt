/*
 * Models where an ad click leads: both variants carry a nullable URL and click trackers. The
 * fullscreen form adds redirection trackers, and the native form adds post-click trackers and an
 * in-app-browser flag.
 */
package ad.model

sealed interface ClickDestination {
    val url: String?
    val clickTrackers: List<String>

    data class FullscreenDestination(
        override val url: String?,
        override val clickTrackers: List<String>,
        val redirectionTrackers: List<String>,
    ) : ClickDestination

    data class NativeDestination(
        override val url: String?,
        override val clickTrackers: List<String>,
        val shouldOpenInAppBrowser: Boolean,
        val postClickTrackers: List<String>,
    ) : ClickDestination
}
