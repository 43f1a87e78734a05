/*
 * Reads the adn_cb parameter from the install referrer and replaces each [INSTALLED_AT]
 * placeholder with the install begin time.
 */
package app.adresponse

import ad.model.ReferrerResult
import android.net.Uri
import com.android.installreferrer.api.ReferrerDetails

// Placeholder replaced with the install begin timestamp in seconds
private val pattern = """\[INSTALLED_AT]""".toRegex()

internal fun parseReferrer(referrerDetails: ReferrerDetails): ReferrerResult {
    // A fixed URI prefix lets Uri parse the referrer as a query string. A missing parameter yields
    // NotFound.
    val cbValue = Uri.parse("scheme://referrer?${referrerDetails.installReferrer}")
        .getQueryParameter("adn_cb")
        ?: return ReferrerResult.NotFound
    val cb = cbValue.fillInstallTimestamp(referrerDetails.installBeginTimestampSeconds)
    return ReferrerResult.Found(cb)
}

private fun String.fillInstallTimestamp(timestamp: Long): String =
    replace(pattern, "$timestamp")
