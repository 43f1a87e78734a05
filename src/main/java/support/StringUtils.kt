/*
 * True when the value is null or has no characters.
 */
package support

object StringUtils {
    fun isNullOrEmpty(value: String?): Boolean = value.isNullOrEmpty()
}
