package privacy

/**
 * The device's advertising ids as Play services gives them; a null id was not available.
 */
data class AdvertisingIds(
    val gaid: String?,
    val limitAdTracking: Boolean?,
    val appSetId: String?,
    val appSetScope: Int?,
)
