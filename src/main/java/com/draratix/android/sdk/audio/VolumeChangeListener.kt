/*
 * Callback interface that hands each new VolumeSnapshot to its implementer through onVolumeChange.
 */
package com.draratix.android.sdk.audio

interface VolumeChangeListener {
    fun onVolumeChange(volume: VolumeSnapshot)
}
