package tracking

import android.view.View

/**
 * Measures a native ad's media: a session opens on the media view once it is attached, carries the
 * impression, and closes when the ad goes away.
 */
interface VisibilityController {
    fun startSession(view: View)
    fun trackImpression()
    fun finishSession()
}
