/*
 * Serializable record for one event tracker, holding optional event and method codes, a URL and a
 * verification extension.
 */
package dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.adn.sdk.internal.data.dto.EventTrackerDto")
data class EventTrackerDto(
    val event: Int?,
    val method: Int?,
    val url: String?,
    val ext: AdMeasurementVerificationResourceDto?
)
