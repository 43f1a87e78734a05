/*
 * Serializable request body that groups app, device, regs and user objects with a list of
 * impressions under one id.
 */
package dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.adn.sdk.internal.data.dto.AdRequestBody")
internal data class AdRequestBody(
    val id: String,
    val app: AppInfoDto,
    val device: DeviceDto,
    val regs: RegsDto,
    val imp: List<ImpressionDto>,
    val user: UserDto,
)
