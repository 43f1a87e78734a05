/*
 * Holds display details of a promoted app; every field may be null.
 */
package ad.model

data class AdPromotedApp(
    val iconUrl: String?,
    val name: String?,
    val description: String?,
)
