package app.ads

import ad.model.ClickContext
import ad.model.ClickDestination
import ad.model.PostClickData
import macros.ClickMacroMapper
import contracts.ImpressionTracker
import contracts.TrackingHandler

/**
 * Passes every call to delegate unchanged, except post-click tracking.
 */
internal class TrackerForwarder(
    private val delegate: TrackingHandler,
) : ImpressionTracker, TrackingHandler {

    override fun trackImpressions(impressionTrackers: List<String>): Boolean =
        delegate.trackImpressions(impressionTrackers)

    override fun track(urls: List<String>, macros: Map<String, String>) {
        delegate.track(urls, macros)
    }

    override fun trackLink(link: ClickDestination, clickContext: ClickContext?) {
        delegate.trackLink(link, clickContext)
    }

    /**
     * Post-click data is turned into macros and sent through the generic track call.
     */
    override fun trackPostClick(trackers: List<String>, postClickData: PostClickData) {
        delegate.track(trackers, ClickMacroMapper.toMacros(postClickData))
    }
}
