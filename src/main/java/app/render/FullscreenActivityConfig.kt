/*
 * Bundles an optional orientation and two boolean switches into one value-compared settings
 * object.
 */
package app.render

internal data class FullscreenActivityConfig(
    val orientation: Int?,
    val keepScreenOn: Boolean,
    val adRestoreEnabled: Boolean
)
