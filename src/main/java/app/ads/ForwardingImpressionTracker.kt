/*
 * Adapts a TrackingHandler to FullscreenTracker by forwarding each call to the wrapped delegate;
 * it also implements TrackingHandler itself, so it can replace the delegate.
 */
package app.ads

import ad.model.ClickContext
import ad.model.ClickDestination
import ad.model.ClickDestination.FullscreenDestination
import domain.FullscreenTracker
import domain.TrackingHandler
import tracking.ClickMacroMapper

internal class ForwardingImpressionTracker(
    private val delegate: TrackingHandler,
) : FullscreenTracker, TrackingHandler {

    override fun trackImpression(impressionTrackers: List<String>): Boolean {
        return delegate.trackImpression(impressionTrackers)
    }

    override fun sendUrls(
        urls: List<String>,
        macros: Map<String, String>,
    ) = delegate.sendUrls(urls, macros)

    override fun trackClick(
        link: ClickDestination,
        context: ClickContext?,
    ) {
        delegate.trackClick(link, context)
    }

    override fun trackEvent(
        trackers: List<String>,
        macros: Map<String, String>,
    ) {
        // Events have no delegate method of their own and are sent as a plain URL batch.
        delegate.sendUrls(trackers, macros)
    }

    override fun onClick(
        link: FullscreenDestination,
        context: ClickContext?,
    ) {
        delegate.trackClick(link, context)

        // After the click is tracked, the redirection trackers fire with macros built from the
        // same click context, which may be null.
        delegate.sendUrls(
            urls = link.redirectionTrackers,
            macros = ClickMacroMapper.toMacros(context),
        )
    }
}
