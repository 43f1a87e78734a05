package domain

/**
 * Sends tracker URLs with their macros filled (TrackerUrlSender).
 */
interface AdTrackerSender {
    fun fireUrls(urls: List<String>, macros: Map<String, String>)
}
