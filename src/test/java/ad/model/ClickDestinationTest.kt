package ad.model

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClickDestinationTest {

    private fun link(url: String?, trackers: List<String>) =
        ClickDestination.FullscreenDestination(url, trackers, emptyList())

    @Test
    fun validNeedsAUrlAndNotOnlyBlankTrackers() {
        assertTrue(link("https://ad.example/go", listOf("https://t.example/c")).isValid())
        assertTrue(link("https://ad.example/go", listOf(" ", "https://t.example/c")).isValid())
        assertFalse(link("https://ad.example/go", listOf(" ", "")).isValid())
        assertFalse(link(null, listOf("https://t.example/c")).isValid())
        assertFalse(link("  ", listOf("https://t.example/c")).isValid())
    }
}
