/*
 * Contract for a native ad's tracking: impression URL lists, clicks to any destination, and
 * post-click trackers that need a click context.
 */
package domain

import ad.model.ClickContext
import ad.model.ClickDestination

/**
 * A native ad's tracker (TrackerForwarder).
 */
interface ImpressionTracker {
    fun trackImpression(impressionTrackers: List<String>): Boolean

    fun trackClick(link: ClickDestination, context: ClickContext?)

    fun trackPostClick(trackers: List<String>, postClickData: ClickContext)
}
