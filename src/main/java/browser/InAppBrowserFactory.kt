package browser

import ad.model.ClickContext
import domain.ImpressionTracker
import io.adn.sdk.publisher.AdnClickElement
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowser

/**
 * Builds the page a publisher's in-app browser opens for a native ad's click. The link's
 * post-click trackers go out as the page is handed over, with the clicked element and the click's
 * number as its metadata.
 */
class InAppBrowserFactory {

    fun create(
        clickCount: Int,
        clickUrl: String,
        clickTrackers: List<String>,
        element: AdnClickElement,
        tracker: ImpressionTracker,
    ): AdnInAppBrowser {
        val context = ClickContext(
            impressionId = null,
            metadata = clickCount.toString(),
            element = element,
            position = null,
            shouldClose = false,
            shownTime = null,
        )
        tracker.trackPostClick(clickTrackers, context)
        return Page(clickUrl)
    }

    private class Page(override val url: String) : AdnInAppBrowser
}
