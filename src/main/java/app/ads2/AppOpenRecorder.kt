package app.ads2

import domain.DeviceInfo

/**
 * Counts this app open: the install date the first time, the open and a new session.
 */
class AppOpenRecorder(private val deviceInfo: DeviceInfo) {
    fun recordAppOpen() {
        deviceInfo.recordInstallDate()
        deviceInfo.recordSessionStart()
        deviceInfo.incrementAppOpenCount()
        deviceInfo.startSession()
    }
}
