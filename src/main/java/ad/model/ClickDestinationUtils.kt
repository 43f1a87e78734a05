/*
 * Checks that a click destination has a non-blank URL and that its click trackers are not all
 * blank.
 */
package ad.model

import util.allBlank

fun ClickDestination.isValid(): Boolean {
    return !url.isNullOrBlank() && !clickTrackers.allBlank()
}
