/*
 * Replaces every match of the pattern, or returns the string unchanged when newValue is null.
 */
package util

internal fun String.replaceOrSelf(pattern: Regex, newValue: String?): String =
    if (newValue != null) pattern.replace(this, newValue) else this
