package domain

import ad.model.ClickContext
import ad.model.ClickDestination

/**
 * Sends an ad's impression and click trackers, each once (AdTrackingHandler).
 */
interface TrackingHandler {
    fun trackImpression(impressionTrackers: List<String>): Boolean

    fun sendUrls(urls: List<String>, macros: Map<String, String>)

    fun trackClick(link: ClickDestination, context: ClickContext?)
}
