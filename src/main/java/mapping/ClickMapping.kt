package mapping

import ad.model.ClickContext
import io.adn.sdk.publisher.AdnClickElement

/**
 * The context a native element's click trackers are sent with. An automatic click, or one whose
 * link opens in the in-app browser (which sends its own post-click trackers), carries none.
 */
fun AdnClickElement.toClickContext(isAutomatic: Boolean, allowPressTracking: Boolean): ClickContext? =
    if (isAutomatic || !allowPressTracking) null
    else ClickContext(
        impressionId = null,
        metadata = null,
        element = this,
        position = null,
        shouldClose = false,
        shownTime = null,
    )
