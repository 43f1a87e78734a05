/*
 * Serializable vendor key plus verification parameters string; only the parameters field uses a
 * snake_case JSON key.
 */
package dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.adn.sdk.internal.data.dto.AdMeasurementVerificationResourceDto")
data class AdMeasurementVerificationResourceDto(
    val vendorKey: String,
    @SerialName("verification_parameters") val verificationParameters: String,
)
