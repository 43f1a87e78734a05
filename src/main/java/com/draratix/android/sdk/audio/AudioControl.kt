package com.draratix.android.sdk.audio

/**
 * Audio state that ad scripts read through "HYPRNativeAudioListener".
 */
interface AudioControl {
    fun getIsMuted(): Boolean
    fun getVolume(): Double
    fun getAudioCategory(): String
    fun startAudioSession(): String?
    fun setActive(isActive: Boolean, timeoutMs: Long)
}
