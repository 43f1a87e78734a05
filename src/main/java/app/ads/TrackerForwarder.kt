/*
 * Forwards tracking calls unchanged to the wrapped TrackingHandler, so one object serves as both
 * ImpressionTracker and TrackingHandler.
 */
package app.ads

import ad.model.ClickContext
import ad.model.ClickDestination
import tracking.ClickMacroMapper
import domain.ImpressionTracker
import domain.TrackingHandler

internal class TrackerForwarder(
    private val delegate: TrackingHandler,
) : ImpressionTracker, TrackingHandler {

    override fun trackImpression(impressionTrackers: List<String>): Boolean =
        delegate.trackImpression(impressionTrackers)

    override fun sendUrls(urls: List<String>, macros: Map<String, String>) {
        delegate.sendUrls(urls, macros)
    }

    override fun trackClick(link: ClickDestination, clickContext: ClickContext?) {
        delegate.trackClick(link, clickContext)
    }

    override fun trackPostClick(trackers: List<String>, postClickData: ClickContext) {
        // Post-click trackers reuse the URL sending path, with macros built from the click context
        // by ClickMacroMapper.
        delegate.sendUrls(trackers, ClickMacroMapper.toMacros(postClickData))
    }
}
