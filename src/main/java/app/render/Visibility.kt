/*
 * Either a visible state carrying a ClickPosition or the single Hidden object.
 */
package app.render

import click.ClickPosition

sealed class Visibility {
    data class Visible(val position: ClickPosition) : Visibility()
    object Hidden : Visibility()
}
