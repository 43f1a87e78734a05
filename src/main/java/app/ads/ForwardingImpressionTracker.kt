package app.ads

import fb.mapToClickMacroMap
import ad.model.ClickContext
import ad.model.ClickDestination
import ad.model.ClickDestination.FullscreenDestination
import ta.ImpressionTracker
import ta.TrackingHandler

internal class ForwardingImpressionTracker(
    private val delegate: TrackingHandler,
) : ImpressionTracker, TrackingHandler {

    override fun sendImpressions(impressionTrackers: List<String>): Boolean {
        return delegate.sendImpressions(impressionTrackers)
    }

    override fun sendUrls(
        urls: List<String>,
        macros: Map<String, String>,
    ) = delegate.sendUrls(urls, macros)

    override fun sendLink(
        link: ClickDestination,
        context: ClickContext?,
    ) {
        delegate.sendLink(link, context)
    }

    /**
     * Trackers go through the same delegate call as sendUrls.
     */
    override fun sendTrackers(
        trackers: List<String>,
        macros: Map<String, String>,
    ) {
        delegate.sendUrls(trackers, macros)
    }

    override fun sendLinkWithAssets(
        link: FullscreenDestination,
        context: ClickContext?,
    ) {
        // The link is sent before its redirection trackers, which are then expanded with macros
        // built from the same context.
        delegate.sendLink(link, context)

        delegate.sendUrls(
            urls = link.redirectionTrackers,
            macros = context.mapToClickMacroMap(),
        )
    }
}
