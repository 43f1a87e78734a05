package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.freeze

import android.content.Context

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.LinearViewModel

/**
 * Creates a [FreezeFrameOverlay] wired to [viewModel]'s local video path,
 * freeze position and completed-state flow.
 */
internal fun create(
    context: Context,
    viewModel: LinearViewModel,
): FreezeFrameOverlay = FreezeFrameOverlay(
    context = context,
    localMediaResourcePath = viewModel.localMediaResourcePath(),
    freezePositionProvider = { viewModel.freezePositionMs() },
    isCompleted = viewModel.videoCompleted(),
)
