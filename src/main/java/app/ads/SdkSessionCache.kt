/*
 * Mutable in-memory copy of persisted session counters and dates.
 */
package app.ads

internal data class SdkSessionCache(
    var installDate: String?,
    var appOpenCount: Int,
    var sessionCount: Int,
    var lastAppOpenDate: String?
)
