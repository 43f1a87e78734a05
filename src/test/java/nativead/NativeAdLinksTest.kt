package nativead

import ad.model.Asset
import ad.model.BidExtra
import ad.model.ClickContext
import ad.model.ClickDestination
import ad.model.NativeAdEntity
import android.os.Looper
import androidx.activity.ComponentActivity
import diagnostics.NoOpDiagnosticReporter
import domain.ImpressionTracker
import io.adn.sdk.publisher.AdnClickElement
import io.adn.sdk.publisher.AdnNativeInteractionHandler
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowser
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher
import navigation.ExternalLinkNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Where a native click leads: the publisher's deeplinks, links that leave the app, the publisher's
 * in-app browser (with the post-click trackers), the default browser; privacy clicks are not
 * tracked.
 */
@RunWith(RobolectricTestRunner::class)
class NativeAdLinksTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val calls = mutableListOf<String>()
    private val tracker = object : ImpressionTracker {
        override fun trackImpression(impressionTrackers: List<String>) = true
        override fun trackClick(link: ClickDestination, context: ClickContext?) {
            calls += "click ${link.clickTrackers} ${context?.element?.key}"
        }
        override fun trackPostClick(trackers: List<String>, postClickData: ClickContext) {
            calls += "postClick $trackers ${postClickData.element?.key} #${postClickData.metadata}"
        }
    }
    private val launcher = object : AdnInAppBrowserLauncher {
        override fun isInternalDeeplink(url: String) = url.startsWith("publisher://")
        override fun openInternalDeeplink(url: String) { calls += "deeplink $url" }
        override fun open(browser: AdnInAppBrowser) { calls += "inApp ${browser.url}" }
    }

    private fun click(url: String, inApp: Boolean, element: AdnClickElement, launcher: AdnInAppBrowserLauncher? = this.launcher) {
        val link = ClickDestination.NativeDestination(url, listOf("c"), inApp, listOf("p"))
        val ad = NativeAdEntity(listOf(Asset.TitleAsset(1, "t")), link, listOf("i"), BidExtra(null, null, 0.0, null, null), emptyList())
        val handler = AdnNativeInteractionHandler()
        val viewModel = NativeAdViewModel(activity, ad, null, tracker, ExternalLinkNavigator(activity), launcher, NoOpDiagnosticReporter())
        // The ad has no privacy icon, so no privacy view.
        assertNull(viewModel.privacyView)
        viewModel.bindInteractionHandler(handler)
        handler.onAdElementClick!!(element)
        handler.onAdElementClick!!(element)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun opened(): List<String?> =
        generateSequence { shadowOf(activity).nextStartedActivity }.map { it.dataString }.toList()

    @Test
    fun clicksOpenTheirLinkWhereTheyBelong() {
        click("publisher://garden", inApp = true, element = AdnClickElement.Cta)
        assertEquals(emptyList<String?>(), opened())
        assertEquals(listOf("click [c] null", "deeplink publisher://garden", "click [c] null", "deeplink publisher://garden"), calls)

        calls.clear()
        click("https://landing.example/a", inApp = true, element = AdnClickElement.MainMedia)
        // The second click is the page's second opening.
        assertEquals(
            listOf("click [c] null", "postClick [p] null #0", "inApp https://landing.example/a",
                "click [c] null", "postClick [p] null #1", "inApp https://landing.example/a"),
            calls,
        )

        calls.clear()
        click("market://details?id=garden", inApp = true, element = AdnClickElement.Cta)
        assertEquals(listOf("market://details?id=garden", "market://details?id=garden"), opened())

        calls.clear()
        click("https://landing.example/b", inApp = false, element = AdnClickElement.Cta, launcher = null)
        assertEquals(listOf("click [c] cta", "click [c] cta"), calls)
        assertEquals(listOf("https://landing.example/b", "https://landing.example/b"), opened())

        calls.clear()
        click("https://landing.example/c", inApp = false, element = AdnClickElement.Privacy)
        assertEquals(emptyList<String>(), calls)
        assertEquals(listOf("https://www.publisher.example/privacy", "https://www.publisher.example/privacy"), opened())
    }
}
