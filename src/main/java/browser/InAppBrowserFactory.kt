package browser

import ad.model.ClickContext
import android.app.Activity
import domain.ImpressionTracker
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowser
import navigation.ExternalLinkNavigator

/**
 * Builds the page a publisher's in-app browser opens for a native ad's click. The link's
 * post-click trackers go out as the page is handed over, with the click's number as their
 * metadata; the clicked element is not known here. The publisher's browser shows the page, so the
 * activity and the navigator are not used by it.
 */
class InAppBrowserFactory {

    fun create(
        activity: Activity,
        clickCount: Int,
        clickUrl: String,
        clickTrackers: List<String>,
        tracker: ImpressionTracker,
        navigator: ExternalLinkNavigator,
    ): AdnInAppBrowser {
        val context = ClickContext(
            impressionId = null,
            metadata = clickCount.toString(),
            element = null,
            position = null,
            shouldClose = false,
            shownTime = null,
        )
        tracker.trackPostClick(clickTrackers, context)
        return Page(clickUrl)
    }

    private class Page(override val url: String) : AdnInAppBrowser
}
