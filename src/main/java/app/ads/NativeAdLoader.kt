/*
 * Turns a bid response into a ready native ad in two steps. parseAd reads the ad markup JSON into
 * lightweight metadata: asset descriptions holding URLs and VAST tags, plus the link, trackers,
 * extras and verification resources. Nothing is downloaded at this step. resolveAd then fetches
 * every image and resolves and loads every video. While doing so it adds each VAST impression and
 * click tracking URL to copies of the tracker lists. Both methods run on ioDispatcher, and any
 * failed fetch is logged and rethrown, which aborts the whole resolve.
 */
package app.ads

import core.AdJsonParser
import ad.model.Asset
import ad.model.BidResponse
import ad.model.MediaKind
import ad.model.Metadata.DataMetadata
import ad.model.Metadata.ImageMetadata
import ad.model.Metadata.TitleMetadata
import ad.model.Metadata.VideoMetadata
import ad.model.NativeAdEntity
import ad.model.NativeAdMetadata
import ad.model.Resource
import ad.model.VastCreative.LinearCreative
import app.adresponse.createDataMetadata
import app.adresponse.createImageItem
import app.adresponse.createTitleMetadata
import app.adresponse.createLinkItem
import app.adresponse.createStringItem
import app.adresponse.createTitleItem
import app.adresponse.createVastVideoItem
import app.adresponse.extractVerificationResources
import app.adresponse.parseFloatOrZero
import video.DeliveryType
import errors.AdErrorType
import errors.AdException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import domain.AdFileLoader
import domain.NativeAdSource
import domain.VastAdResolver

internal class NativeAdLoader(
    private val jsonParser: AdJsonParser,
    private val vastLoader: VastAdResolver,
    private val fileLoader: AdFileLoader,
    private val videoLoader: VideoRepository,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : NativeAdSource {

    override suspend fun parseAd(bidResponse: BidResponse): NativeAdMetadata = withContext(ioDispatcher) {
        val data = jsonParser.parse<dto.NativeAdDto>(bidResponse.adm).native
        // Each asset is classified by the first non-null field, checked in the order title, data,
        // img, video. An asset with several fields set keeps only the first. An asset with none is
        // dropped by mapNotNull.
        val assets = data.assets.mapNotNull {
            when {
                it.title != null -> createTitleMetadata(it.id, it.title!!.text)
                it.data != null -> createDataMetadata(it.id, it.data!!)
                // A missing ext passes null into parseFloatOrZero, so the aspect ratio is always a
                // Float even when the markup omits it.
                it.img != null -> ImageMetadata(it.id, it.img!!.url, it.img!!.ext?.aspectratio.parseFloatOrZero())
                it.video != null -> VideoMetadata(
                    it.id,
                    it.video!!.vastTag,
                    it.video!!.ext?.aspectratio.parseFloatOrZero(),
                )

                else -> null
            }
        }
        // imptrackers is copied into a mutable list, which resolveAd copies again before appending
        // VAST impressions.
        NativeAdMetadata(
            assets,
            createLinkItem(data.link, data.ext, data.eventtrackers),
            data.imptrackers.toMutableList(),
            bidResponse.extras,
            data.eventtrackers.extractVerificationResources(),
        )
    }

    override suspend fun resolveAd(metadata: NativeAdMetadata): NativeAdEntity = withContext(ioDispatcher) {
        // Working copies let fetchVideoAd append VAST trackers without changing the lists held by
        // the incoming metadata.
        val impressionTrackers = metadata.impressionTrackers.toMutableList()
        val clickTrackers = metadata.link.clickTrackers.toMutableList()
        // Assets are resolved one after another in markup order. The aspect ratio is passed on as
        // text via Float.toString, so 1.5f becomes "1.5" and 0f becomes "0.0".
        val assets = metadata.assets.mapTo(mutableListOf()) { asset ->
            when (asset) {
                is ImageMetadata -> fetchImageAd(asset.id, asset.url, asset.aspectRatio.toString())
                is VideoMetadata -> fetchVideoAd(
                    asset.id,
                    asset.vastTag,
                    asset.aspectRatio.toString(),
                    impressionTrackers,
                    clickTrackers,
                )

                is TitleMetadata -> createTitleItem(asset.id, asset.text)
                is DataMetadata -> createStringItem(asset.id, asset.value)
            }
        }
        // This copy is built after every asset is resolved, so the link carries the markup click
        // trackers followed by those from each video creative.
        val link = metadata.link.copy(clickTrackers = clickTrackers)

        NativeAdEntity(
            assets,
            link,
            impressionTrackers,
            metadata.extra,
            metadata.adMeasurementVerificationResources,
        )
    }

    /**
     * The loader reports failure as a Result. The failure is logged under the class tag and then
     * rethrown by getOrThrow.
     */
    private suspend fun fetchFile(url: String, kind: MediaKind): Resource {
        return fileLoader.load(url, kind)
            .onFailure { Logger.error("NativeAdLoader", it) }
            .getOrThrow()
    }

    private suspend fun fetchImageAd(id: Int, imgUrl: String, aspectRatio: String): Asset {
        val file = fetchFile(imgUrl, MediaKind.Image)
        // The cast requires the file loader to return a Resource.CachedFile for images; any other
        // Resource type throws ClassCastException here.
        return createImageItem(id, imgUrl, aspectRatio, file as Resource.CachedFile)
    }

    private suspend fun fetchVideoAd(
        id: Int,
        videoTag: String,
        aspectRatio: String,
        impressionTrackers: MutableList<String>,
        clickTrackers: MutableList<String>,
    ): Asset {
        val vast = vastLoader.invoke(videoTag)
        // Only the first linear creative is used. A VAST response without one fails with
        // NoCreativesError before any video is loaded.
        val videoCreative = vast.creatives
            .filterIsInstance<LinearCreative>()
            .firstOrNull()
            ?: throw AdException(AdErrorType.NoCreativesError)

        val deliveryType = DeliveryType.lookup(videoCreative.deliveryType)
        val resource = videoLoader.loadVideo(videoCreative.mediaUrl, deliveryType, videoCreative.mediaFile)
            .onFailure { Logger.error("NativeAdLoader", it) }
            .getOrThrow()
        // Trackers are appended only after the video has loaded, so a failed load adds nothing.
        // Several video assets append in asset order.
        impressionTrackers.addAll(vast.impressionUrlList)
        clickTrackers.addAll(videoCreative.clickTrackingUrlList)
        return createVastVideoItem(id, aspectRatio, videoCreative, resource)
    }
}
