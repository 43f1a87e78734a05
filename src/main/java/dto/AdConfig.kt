package dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The ad JSON carried in a bid's adm: the markup, the bid's identifiers and the ad's settings.
 */
@Serializable
data class AdConfig(
    @SerialName("adm") val adm: String,
    @SerialName("id") val id: String? = null,
    @SerialName("bidId") val bidId: String? = null,
    @SerialName("price") val price: Double = 0.0,
    @SerialName("creativeId") val creativeId: String? = null,
    @SerialName("campaignId") val campaignId: String? = null,
    val orientation: String? = null,
    val adConfig: AdConfigDto? = null,
    val texts: AdTextsDto? = null,
)

/**
 * The ad's texts: store and button labels, the advertiser's description and icon.
 */
@Serializable
data class AdTextsDto(
    val storeName: String? = null,
    val installText: String? = null,
    val bannerTitle: String? = null,
    val description: String? = null,
    val iconUrl: String? = null,
    val sponsoredText: String? = null,
)
