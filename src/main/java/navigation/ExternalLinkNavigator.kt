package navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import util.launchCustomTab

/**
 * Opens an ad's links: web links in a Custom Tab, anything else (a store or app deeplink) through
 * the app the system picks.
 */
class ExternalLinkNavigator(private val activity: Activity) {

    fun open(url: String): Boolean {
        val uri = Uri.parse(url)
        if ((uri.scheme == "http" || uri.scheme == "https") && activity.launchCustomTab(uri)) {
            return true
        }
        return openExternally(url)
    }

    fun openExternally(url: String): Boolean = try {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        true
    } catch (_: Exception) {
        false
    }
}
