package io.adn.sdk.publisher.inappbrowser

/**
 * A page the publisher's own in-app browser opens.
 */
interface AdnInAppBrowser {
    val url: String
}

/**
 * Supplied by the publisher to open links inside the app.
 */
interface AdnInAppBrowserLauncher {
    fun isInternalDeeplink(url: String): Boolean
    fun openInternalDeeplink(url: String)
    fun open(browser: AdnInAppBrowser)
}
