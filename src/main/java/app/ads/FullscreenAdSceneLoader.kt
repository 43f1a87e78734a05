/*
 * Prepares the assets for a fullscreen ad creative and caches the outcome per creative uuid. load
 * checks the cache first, then branches on the creative type. HTML creatives get an interstitial
 * MRAID presenter and, depending on the loading strategy, either the bare content or content
 * already loaded into the presenter. Images go to the file loader and videos to the video
 * repository. Results stay cached until evict removes them, failures included.
 */
package app.ads

import android.app.Activity
import mraid.MraidPresenter
import mraid.PlacementType
import java.util.concurrent.ConcurrentHashMap
import video.DeliveryType
import video.VideoMetadata
import ad.model.AdContent
import ad.model.AdContent.DownloadableContent
import ad.model.AdContent.EmbeddedContent
import ad.model.AdContent.NonDownloadableContent
import ad.model.AdCreative
import ad.model.AssetLoadResult
import ad.model.AssetLoadResult.LoadedImage
import ad.model.AssetLoadResult.Loaded
import ad.model.AssetLoadResult.LoadedVideo
import ad.model.LoadingStrategy
import ad.model.MediaKind
import ad.model.Resource.CachedFile
import logging.Logger
import domain.AdFileLoader
import domain.SceneLoader

internal class FullscreenAdSceneLoader(
    private val fileLoader: AdFileLoader,
    private val videoLoader: VideoRepository,
) : SceneLoader {

    // Load results are kept per creative uuid until evicted.
    private val cache = ConcurrentHashMap<String, Result<AssetLoadResult>>()

    override suspend fun load(activity: Activity, ad: AdCreative): Result<AssetLoadResult> {
        // A hit returns the stored Result as is, so an earlier failure is served again until evict
        // is called.
        cache[ad.uuid]?.let { return it }

        val result = loadByRequest(activity, ad)
        // Two concurrent loads for one uuid may both run; putIfAbsent keeps whichever was stored
        // first and returns it, so both callers get the same result.
        return cache.putIfAbsent(ad.uuid, result) ?: result
    }

    override suspend fun fetchImage(url: String): Result<CachedFile> {
        return fileLoader.load(url, MediaKind.Image)
    }

    override fun getImageAsset(assetUrl: String): CachedFile? {
        return fileLoader.getCached(assetUrl, MediaKind.Image)
    }

    override fun evict(uuid: String) {
        cache.remove(uuid)
    }

    private suspend fun loadByRequest(
        activity: Activity,
        ad: AdCreative,
    ): Result<AssetLoadResult> {
        return when (ad) {
            is AdCreative.HtmlCreative ->
                loadForConfig(activity, ad.content, ad.config.loadingStrategy)

            is AdCreative.ImageCreative -> loadImage(ad.url)

            is AdCreative.VideoCreative ->
                loadVideo(ad.url, ad.preloadStrategy, ad.videoMetadata)
        }
    }

    private suspend fun loadForConfig(
        activity: Activity,
        ad: AdContent,
        strategy: LoadingStrategy,
    ): Result<AssetLoadResult> {
        // DownloadOnly returns a presenter that has not loaded any content, while
        // DownloadAndPreload loads the content into the presenter here.
        return when (strategy) {
            LoadingStrategy.DownloadOnly -> loadDownloadOnly(ad)
            LoadingStrategy.DownloadAndPreload -> loadAndPreload(activity, ad)
        }
    }

    private suspend fun loadAndPreload(
        activity: Activity,
        ad: AdContent,
    ): Result<AssetLoadResult> {
        // A new presenter is created on every call; reuse happens only through the load cache.
        val presenter = MraidPresenter(PlacementType.Interstitial)
        // The bridge's user-clicked flag is set before any content is loaded into the presenter.
        presenter.setUserClicked(ad.awaitHtmlLoadEvent)
        return when (ad) {
            is DownloadableContent -> {
                // A download failure returns early, before anything is loaded into the presenter.
                val file = fileLoader.load(ad.url, MediaKind.Html)
                    .getOrElse { return Result.failure(it) }

                // The presenter loads the local copy by path; this path passes true as the last
                // argument, where loadDownloadOnly passes false.
                presenter.loadFile(activity, file.path)
                    .map { Loaded.LoadedCached(presenter, file, true) }
            }

            is NonDownloadableContent -> {
                presenter.loadAd(activity, ad.url)
                    .map { Loaded.LoadedRemote(presenter, ad.url, true) }
            }

            is EmbeddedContent -> {
                presenter.loadAd(activity, ad.content)
                    .map { Loaded.LoadedRemote(presenter, ad.content, true) }
            }
        }
    }

    private suspend fun loadDownloadOnly(ad: AdContent): Result<AssetLoadResult> {
        val presenter = MraidPresenter(PlacementType.Interstitial)
        presenter.setUserClicked(ad.awaitHtmlLoadEvent)
        // Only downloadable content does any work here; embedded and URL content succeed at once
        // without using the file loader.
        return when (ad) {
            is EmbeddedContent -> {
                Result.success(AssetLoadResult.Loaded.LoadedRemote(presenter, ad.content, false))
            }

            is NonDownloadableContent -> {
                Result.success(AssetLoadResult.Loaded.LoadedRemote(presenter, ad.url, false))
            }

            is DownloadableContent -> {
                fileLoader.load(ad.url, MediaKind.Html)
                    .map { Loaded.LoadedCached(presenter, it, false) }
            }
        }
    }

    private suspend fun loadVideo(
        url: String,
        deliveryType: DeliveryType,
        video: VideoMetadata?,
    ): Result<AssetLoadResult> {
        // Failures are logged and passed on unchanged; only a success is wrapped.
        return videoLoader.loadVideo(url, deliveryType, video)
            .onFailure { Logger.error("FullscreenAdSceneLoader", it) }
            .map(::LoadedVideo)
    }

    private suspend fun loadImage(url: String): Result<AssetLoadResult> {
        return fileLoader.load(url, MediaKind.Image)
            .onFailure { Logger.error("FullscreenAdSceneLoader", it) }
            .map(::LoadedImage)
    }
}
