/*
 * Serializable optional flag keyed openinappbrowser; it decodes to null when the key is absent.
 */
package dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.adn.sdk.internal.data.dto.NativeAdExtDto")
data class NativeAdExtDto(
    @SerialName("openinappbrowser") val openinappbrowser: Boolean? = null
)
