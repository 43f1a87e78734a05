package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.freeze

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever

import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.scheduling.DispatcherProviders

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.withContext

/**
 * Production [FrameExtractor] backed by [MediaMetadataRetriever].
 *
 * Runs on [ioDispatcher] (defaults to the SDK's IO dispatcher) to avoid blocking the main thread during I/O.
 */
internal class VideoFrameExtractor(
    private val ioDispatcher: CoroutineContext = DispatcherProviders.instance().io,
) : FrameExtractor {

    override suspend fun extract(path: String, timeMs: Long): Bitmap? = withContext(ioDispatcher) {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            // getFrameAtTime takes microseconds, so 1500 ms becomes 1,500,000 µs. If it returns
            // null, that null is passed on as the result.
            retriever.getFrameAtTime(timeMs * 1_000, FRAME_OPTION)
        } catch (e: Exception) {
            MolocoLogger.warn(TAG, "Failed to extract freeze frame at ${timeMs}ms", e)
            null
        } finally {
            // A failing release is swallowed so it cannot replace the extracted frame or the null
            // from the catch block.
            runCatching { retriever.release() }
        }
    }

    companion object {
        private const val TAG = "VideoFrameExtractor"
        // Frame closest to the requested time, not necessarily a key frame.
        private const val FRAME_OPTION = MediaMetadataRetriever.OPTION_CLOSEST
    }
}
