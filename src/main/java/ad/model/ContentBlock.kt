/*
 * Content variants with default priorities: Image 0, IFrame 1, Html 2, each overridable per
 * instance.
 */
package ad.model

import video.DeliveryType

sealed interface ContentBlock {
    val priority: Int

    data class Image(
        val url: String,
        override val priority: Int = 0
    ) : ContentBlock

    /**
     * Unless given, delivery is DeliveryType.Download.
     */
    data class IFrame(
        val url: String,
        val delivery: DeliveryType = DeliveryType.Download,
        override val priority: Int = 1
    ) : ContentBlock

    data class Html(
        val content: String,
        override val priority: Int = 2
    ) : ContentBlock
}
