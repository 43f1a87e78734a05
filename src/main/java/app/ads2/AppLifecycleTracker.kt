package app.ads2

import app.ads.SessionLifecycleObserver

/**
 * Starts following the app's foreground and background for the session counters.
 */
class AppLifecycleTracker(private val observer: SessionLifecycleObserver) {
    suspend fun start() = observer.registerObserverOnMain()
}
