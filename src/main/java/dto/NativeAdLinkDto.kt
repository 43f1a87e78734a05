/*
 * Native ad link with a nullable URL; clicktrackers may be omitted, defaulting to null.
 */
package dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.adn.sdk.internal.data.dto.NativeAdLinkDto")
data class NativeAdLinkDto(val url: String?, val clicktrackers: List<String>? = null)
