/*
 * Contract for a fullscreen ad's tracking: impressions from URL lists, clicks by fullscreen
 * destination, and events whose URLs take macros.
 */
package domain

import ad.model.ClickContext
import ad.model.ClickDestination.FullscreenDestination

/**
 * A fullscreen ad's tracker (ForwardingImpressionTracker).
 */
interface FullscreenTracker {
    fun trackImpression(impressionTrackers: List<String>): Boolean

    fun onClick(link: FullscreenDestination, context: ClickContext?)

    fun trackEvent(trackers: List<String>, macros: Map<String, String>)
}
