package fb

import ad.model.AdCreative
import ad.model.RedirectionStrategy
import app.render.PageContent
import app.render.SceneUiState

/**
 * A creative's first scene state, before its assets are loaded. Tapping the media opens the link
 * only when the creative keeps every redirection. A video has no source until its asset is ready.
 */
object SceneMapper {
    fun toHtmlScene(ad: AdCreative.HtmlCreative): SceneUiState =
        SceneUiState(PageContent.HtmlContent(ad.config))

    fun toVideoScene(ad: AdCreative.VideoCreative): SceneUiState = SceneUiState(
        PageContent.VideoContent(
            ad.config,
            isRedirectionEnabled = ad.config.redirectionStrategy == RedirectionStrategy.KeepAll,
            isMuted = ad.isMute,
        )
    )

    fun toImageScene(ad: AdCreative.ImageCreative): SceneUiState = SceneUiState(
        PageContent.ImageContent(
            ad.config,
            isRedirectionEnabled = ad.config.redirectionStrategy == RedirectionStrategy.KeepAll,
            imageUrl = ad.url,
        )
    )
}
