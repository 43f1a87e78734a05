/*
 * Forwards impression and click tracker URLs to an AdTrackerSender, using flags in an
 * AdTrackingState held by this handler to block repeats. Each flag is set before sending, so a
 * repeated call is ignored whether or not the first send succeeded.
 */
package app.ads

import ad.model.AdTrackingState
import ad.model.ClickContext
import ad.model.ClickDestination
import tracking.ClickMacroMapper
import domain.AdTrackerSender
import domain.TrackingHandler

class AdTrackingHandler(
    private val adTrackerSender: AdTrackerSender
) : TrackingHandler {

    // L'impression et le clic ne sont envoyés qu'une seule fois chacun
    private val trackingState = AdTrackingState()

    override fun trackImpression(impressionTrackers: List<String>): Boolean {
        if (trackingState.isImpressionTracked) return false
        trackingState.isImpressionTracked = true
        sendUrls(impressionTrackers, emptyMap())
        return true
    }

    override fun sendUrls(urls: List<String>, macros: Map<String, String>) {
        adTrackerSender.fireUrls(urls, macros)
    }

    override fun trackClick(link: ClickDestination, context: ClickContext?) {
        if (trackingState.isClickTracked) return
        trackingState.isClickTracked = true
        // Click trackers get macros built from the click context, while impressions are sent with
        // none.
        sendUrls(link.clickTrackers, ClickMacroMapper.toMacros(context))
    }
}
