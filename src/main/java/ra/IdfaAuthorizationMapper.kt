package ra

import privacy.AdvertisingIds

/**
 * The tracking-authorization status sent with bid tokens, read from the advertising ids:
 * 0 not determined (no ids or no flag), 2 denied (ad tracking limited), 3 authorized.
 */
object IdfaAuthorizationMapper {
    fun map(ids: AdvertisingIds?): Int = when (ids?.limitAdTracking) {
        null -> 0
        true -> 2
        false -> 3
    }
}
