/*
 * Native ad title text; serialization requires a non-null text field.
 */
package dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.adn.sdk.internal.data.dto.NativeAdTitleDto")
data class NativeAdTitleDto(val text: String)
