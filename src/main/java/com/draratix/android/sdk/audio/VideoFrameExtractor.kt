package com.draratix.android.sdk.audio

/**
 * Calls that ad scripts make on "HYPRAudioEventPublisherNative" when the ad's audio starts or ends.
 */
interface VideoFrameExtractor {
    fun onAudioStart()
    fun onAudioEnd()
}
