package com.draratix.android.sdk.audio

/**
 * Volume of the music stream: the current level and the stream's range.
 */
data class VolumeSnapshot(val current: Int, val max: Int, val min: Int = 0)
