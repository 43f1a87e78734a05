/*
 * Formats dates as ISO-style timestamps from shared SimpleDateFormat instances, and measures
 * elapsed time. The local format uses the default time zone and has no zone suffix. Both UTC
 * formats fix the zone to UTC and append a literal Z, and one of them adds milliseconds.
 */
package util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

private val FORMAT_LOCAL = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT)

private val FORMAT_UTC = createUtcFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")

private val FORMAT_UTC_MILLIS = createUtcFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

internal fun createUtcFormat(pattern: String): SimpleDateFormat {
    return SimpleDateFormat(pattern, Locale.ROOT).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
}

internal fun formatLocal(date: Date): String = FORMAT_LOCAL.format(date)
internal fun formatUtc(date: Date): String = FORMAT_UTC.format(date)
internal fun nowLocal(): String = formatLocal(Date())
internal fun nowUtc(): String = formatUtc(Date())
internal fun nowUtcMillis(): String = formatUtcMillis(Date())

internal fun formatUtcMillis(date: Date): String = FORMAT_UTC_MILLIS.format(date)
/**
 * Integer division drops the sub-second part rather than rounding it.
 */
internal fun nowEpochSeconds(): Long = System.currentTimeMillis() / 1000L
internal fun secondsSince(startMillis: Long): Double {
    // Example: a start 2500 ms ago gives 2.5, while a start time in the future gives 0 rather than
    // a negative value.
    val elapsedSeconds = (System.currentTimeMillis() - startMillis) / 1000.0
    return elapsedSeconds.coerceAtLeast(0.0)
}
