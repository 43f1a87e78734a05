/*
 * Reports music stream volume changes to the manager's volumeListener, reading and delivering on
 * the default dispatcher. A change is sent at once if at least throttleIntervalMs has passed since
 * the last one sent; otherwise it replaces any pending debounce job, so a burst ends with one
 * delayed read. Each report copies volumeState, keeping the max read at construction.
 */
package com.draratix.android.sdk.audio

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler
import android.os.RemoteException

import androidx.core.content.ContextCompat

import com.draratix.android.sdk.utility.DraraTixLog

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.util.concurrent.atomic.AtomicLong

class VolumeObserver(
    private val manager: SharedAudioManager,
    context: Context,
    private val scope: CoroutineScope,
    private val defaultDispatcher: CoroutineDispatcher,
    handler: Handler
) : ContentObserver(handler) {

    val audioManager by lazy { ContextCompat.getSystemService(context, AudioManager::class.java)!! }
    /**
     * Building this at construction forces audioManager, so a missing AudioManager service throws
     * from the constructor through the !!.
     */
    private val volumeState: VolumeSnapshot =
        VolumeSnapshot(readCurrentVolume(audioManager), getMaxVolume(audioManager))

    private val throttleIntervalMs = 150L
    /**
     * The debounce waits longer than the throttle window, so a delayed read lands after that
     * window closes.
     */
    private val debounceDelayMs = throttleIntervalMs + 50L

    /**
     * Starts at 0, so the first change passes the throttle.
     */
    private val lastChangeTime = AtomicLong(0L)
    private var debounceJob: Job? = null

    companion object {
        fun getMaxVolume(audioManager: AudioManager) =
            try {
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            } catch (e: RemoteException) {
                // Falls back to 1 rather than 0, keeping the divisor in getVolume nonzero.
                1.also {
                    DraraTixLog.e("DraraTixAudioManager", "There was an error getting stream's max volume.")
                }
            }

        fun readCurrentVolume(audioManager: AudioManager) =
            try {
                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            } catch (e: RemoteException) {
                0.also {
                    DraraTixLog.e("DraraTixAudioManager", "There was an error getting the current volume.")
                }
            }
    }

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)

        val now = System.currentTimeMillis()
        // Example: changes at 0, 50 and 100 ms send at 0; the 50 ms change schedules a read at 250
        // ms, which the 100 ms change cancels and moves to 300 ms.
        if (now - lastChangeTime.get() >= throttleIntervalMs) {
            lastChangeTime.set(now)
            scope.launch(defaultDispatcher) {
                DraraTixLog.d("DraraTixAudioManager", "Volume change processed via throttle")
                manager.volumeListener.onVolumeChange(volumeState.copy(current = readCurrentVolume(audioManager)))
            }
            return
        }

        DraraTixLog.d("DraraTixAudioManager", "Volume change ignored by throttle, scheduling debounce")

        // Only the debounce path cancels; a later change that passes the throttle leaves a pending
        // job running, so both may deliver.
        debounceJob?.cancel()
        debounceJob = scope.launch(defaultDispatcher) {
            delay(debounceDelayMs)
            DraraTixLog.d("DraraTixAudioManager", "Volume change processed via debounce")
            manager.volumeListener.onVolumeChange(volumeState.copy(current = readCurrentVolume(audioManager)))
        }
    }
}
