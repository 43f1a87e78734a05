/*
 * Closed set of events an ad reports; being sealed, a when over them needs no else branch, and
 * click-throughs may lack element or position.
 */
package mraid

import app.render.InteractionType
import click.ClickPosition
import io.adn.sdk.publisher.AdnClickElement

sealed interface AdEvent {
    data object Displayed : AdEvent

    data class UserInteraction(val type: InteractionType) : AdEvent

    data class ClickThrough(
        val hasUserClicked: Boolean,
        val clickElement: AdnClickElement?,
        val clickPosition: ClickPosition?,
    ) : AdEvent

    data object Dismiss : AdEvent
}
