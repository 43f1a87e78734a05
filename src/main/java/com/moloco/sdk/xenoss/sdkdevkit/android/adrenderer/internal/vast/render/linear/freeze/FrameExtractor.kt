package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.freeze

import android.graphics.Bitmap

/**
 * Reads one frame of the video at [path] at [timeMs]; null when no frame can be had.
 */
internal interface FrameExtractor {
    suspend fun extract(path: String, timeMs: Long): Bitmap?
}
