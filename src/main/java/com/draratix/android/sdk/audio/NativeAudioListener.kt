/*
 * Registers itself with jsEngine as HYPRNativeAudioListener and answers audio queries through the
 * shared manager's lazily built VolumeObserver. Volume is reported as a fraction of the music
 * stream's maximum, mute always reads false and the category is fixed, while setActive attaches or
 * detaches that observer from system settings changes.
 */
package com.draratix.android.sdk.audio

import android.provider.Settings

import com.draratix.android.sdk.core.js.JsEngine

class NativeAudioListener(jsEngine: JsEngine, private val audioManager: SharedAudioManager) :
    AudioControl {

    init {
        jsEngine.addJavascriptInterface("HYPRNativeAudioListener", this)
    }

    override fun getIsMuted(): Boolean {
        // Touching the observer creates it on first use
        audioManager.volumeObserver
        return false
    }

    override fun getVolume(): Double {
        val observer = audioManager.volumeObserver
        val current = VolumeObserver.readCurrentVolume(observer.audioManager).toDouble()
        // Example: a current volume of 5 with a max of 15 gives about 0.33; a failed max read
        // yields 1 rather than 0 as the divisor.
        return current / VolumeObserver.getMaxVolume(observer.audioManager)
    }

    override fun getAudioCategory(): String {
        // Touching the observer creates it on first use
        audioManager.volumeObserver
        return "STREAM_MUSIC"
    }

    override fun startAudioSession(): String? = null

    override fun setActive(isActive: Boolean, timeoutMs: Long) {
        if (isActive) {
            // Watches Settings.System and its descendants, so changes reach
            // volumeObserver.onChange; unregistering passes the same lazy instance.
            audioManager.applicationContext.contentResolver.registerContentObserver(
                Settings.System.CONTENT_URI,
                true,
                audioManager.volumeObserver
            )
        } else {
            audioManager.applicationContext.contentResolver.unregisterContentObserver(audioManager.volumeObserver)
        }
    }

}
