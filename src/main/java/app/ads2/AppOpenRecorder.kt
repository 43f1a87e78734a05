package app.ads2

import domain.SdkSessionRepository

/**
 * Counts this app open: the install date the first time, the open and a new session.
 */
class AppOpenRecorder(private val sdkSessionRepository: SdkSessionRepository) {
    fun recordAppOpen() {
        sdkSessionRepository.recordInstallDate()
        sdkSessionRepository.recordSessionStart()
        sdkSessionRepository.incrementAppOpenCount()
        sdkSessionRepository.startSession()
    }
}
