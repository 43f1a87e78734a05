package tracking

import ad.model.ClickContext

/**
 * The macros a click's trackers are filled with: each known part of the click under its
 * bracket name (e.g. [CLICK_X]); without a context, none.
 */
object ClickMacroMapper {

    fun toMacros(context: ClickContext?): Map<String, String> {
        if (context == null) return emptyMap()
        return buildMap {
            context.impressionId?.let { put("IMPRESSION_ID", it) }
            context.metadata?.let { put("CLICK_METADATA", it) }
            context.element?.let { put("CLICK_ELEMENT", it.key) }
            context.position?.let {
                put("CLICK_X", it.x.toString())
                put("CLICK_Y", it.y.toString())
            }
            put("SHOULD_CLOSE", context.shouldClose.toString())
            context.shownTime?.let { put("SHOWN_TIME", it.toString()) }
        }
    }
}
