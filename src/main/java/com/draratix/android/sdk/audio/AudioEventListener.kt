package com.draratix.android.sdk.audio

/**
 * Calls that ad scripts make on "HYPRAudioEventPublisherNative" when the ad's audio starts or ends.
 */
interface AudioEventListener {
    fun onAudioStart()
    fun onAudioEnd()
}
