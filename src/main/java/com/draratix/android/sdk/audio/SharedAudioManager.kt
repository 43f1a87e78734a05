/*
 * Holds the application context, scope and volume listener the audio classes share, and registers
 * a NativeAudioListener on construction. On first access it builds one VolumeObserver that reads
 * the music stream and receives its onChange calls on the main looper.
 */
package com.draratix.android.sdk.audio

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.draratix.android.sdk.core.js.JsEngine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class SharedAudioManager(
    val applicationContext: Context,
    private val scope: CoroutineScope,
    val volumeListener: VolumeChangeListener,
    jsEngine: JsEngine,
) : VolumeChangeListener {

    private val defaultDispatcher = Dispatchers.Default

    init {
        NativeAudioListener(jsEngine, this)
    }

    /**
     * Built lazily, so the first JS query or setActive call creates it and every later caller gets
     * the same instance.
     */
    val volumeObserver by lazy {
        VolumeObserver(this, applicationContext, scope, defaultDispatcher, Handler(Looper.getMainLooper()))
    }

    /**
     * Forwards every change to volumeListener.
     */
    override fun onVolumeChange(volume: VolumeSnapshot) {
        volumeListener.onVolumeChange(volume)
    }
}
