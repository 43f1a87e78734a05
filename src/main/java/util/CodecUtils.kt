/*
 * Encoding and conversion helpers: MD5 hashing to uppercase hex, Base64 without line breaks,
 * megabyte rounding, UUID strings and loose integer parsing.
 */
package util

import android.util.Base64
import org.json.JSONObject
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID
import kotlin.math.round

@Throws(NoSuchAlgorithmException::class)
internal fun String.md5(): String {
    val digest = MessageDigest.getInstance("MD5")
    digest.update(this.toByteArray(Charsets.UTF_8))
    return digest.digest().toHex()
}

private val HEX_DIGITS = "0123456789ABCDEF".toCharArray()

internal fun ByteArray.toHex(): String {
    val chars = CharArray(this.size * 2)
    for (i in this.indices) {
        // Masking with 0xFF keeps negative bytes in 0..255, so byte -1 becomes 255 and prints as
        // FF, with the high nibble first.
        val v = this[i].toInt() and 0xFF
        chars[i * 2] = HEX_DIGITS[v ushr 4]
        chars[i * 2 + 1] = HEX_DIGITS[v and 0x0F]
    }
    return String(chars)
}

internal fun ByteArray.base64Encode(): String {
    return Base64.encodeToString(this, Base64.NO_WRAP)
}

internal fun Boolean.boolToInt(): Int = if (this) 1 else 0

internal fun bytesToMegabytes(bytes: Long): Double {
    val mb = bytes.toDouble() / 1_048_576.0
    // The value is rounded to two decimals: 5,000,000 bytes is 4.7684 MB, returned as 4.77.
    return round(mb * 100.0) / 100.0
}

internal fun JSONObject.toBase64(): String {
    val jsonString = toString()
    val byteArray = jsonString.toByteArray(Charsets.UTF_8)
    return Base64.encodeToString(byteArray, Base64.NO_WRAP)
}

internal fun randomUuid(): String = UUID.randomUUID().toString()

/**
 * An Int, or a String such as "12", yields a number; "1.5", a Long or null yields null.
 */
internal fun toInteger(obj: Any?): Int? {
    return when (obj) {
        is Int -> obj
        is String -> obj.toIntOrNull()
        else -> null
    }
}
