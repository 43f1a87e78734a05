package app.ads

import parser.VastParser
import app.adresponse.toVideoMetadata
import app.bidding.AdClient
import ad.model.EventTrackingGroup
import ad.model.ResolvedAd
import ad.model.TrackingEvent
import ad.model.TrackingRequest
import ad.model.UrlWithOffset
import ad.model.VastIcon
import ad.model.VastCreative
import ad.model.VastLinearTracking
import dto.ClickData
import dto.VastAdContent
import dto.VastAdEntryDto
import dto.VastCompanionDto
import dto.VastCreativeContent
import dto.VastCreativeDto
import dto.VastCustomEventDto
import dto.VastDto
import dto.VastExtensionDto
import dto.VastIconDto
import dto.VastImpressionDto
import dto.VastInlineDto
import dto.VastLinearDto
import dto.VastMediaFileDto
import dto.VastUriDto
import dto.VastWrapperDto
import errors.AdErrorType
import domain.VastAdResolver
import util.appendOrEmpty
import util.concatLists
import kotlin.coroutines.cancellation.CancellationException

/**
 * Resolves VAST [VastDto] into a [ResolvedAd] by walking the wrapper chain and merging:
 * - impressions and errors (from wrappers and the inline),
 * - linear and companion creatives,
 * - tracking events and clickthroughs from inline + wrappers,
 * - the chosen media file.
 *
 * Limits nested wrappers by max depth and avoids loops via a visited URL set.
 *
 * Failures are thrown as [ErrorResult].
 */
internal class WrapperChainResolver(
    private val parser: VastParser,
    private val remote: AdClient,
) : VastAdResolver {

    /**
     * Parameters describing the current position in the VAST wrapper chain during resolution.
     *
     * @property wrapperDepth current nesting level (root = 0).
     * @property usedVastAdTagUrls URLs already visited to prevent circular references.
     * @property followAdditionalWrappers whether further nested wrappers may be fetched.
     * @property aggregatedWrapperChainData accumulated data from all processed wrappers.
     */
    private data class WrapperChainParams(
        val wrapperDepth: Int,
        val usedVastAdTagUrls: Set<String>,
        val followAdditionalWrappers: Boolean,
        val aggregatedWrapperChainData: AggregatedWrapperChainAdData,
    )

    /**
     * Container for data accumulated across all wrappers in a VAST chain.
     * Used to merge impressions, errors, and creatives from every wrapper level
     * before building the final [ResolvedAd].
     */
    private data class AggregatedWrapperChainAdData(
        val impressions: List<VastImpressionDto>,
        val errorUrls: List<String>,
        val creativesPerWrapper: List<List<VastCreativeDto>>,
    )

    private class ChainAdResult(
        val linearTrackingList: List<TrackingRequest>,
        val wrapperClicks: ClickData?,
        private val iconsPerWrapper: List<List<VastIconDto>>,
        private val companionsPerWrapper: List<List<VastCompanionDto>>,
    )

    /**
     * Fetches and parses a VAST document referenced by a wrapper.
     *
     * @param wrapper the `<Wrapper>` element whose `VASTAdTagURI` is followed.
     * @param errorUrls error URLs of the wrapper chain, reported with a failure.
     * @return the parsed [VastDto].
     * @throws ErrorResult with [AdErrorType.VastWrapperXmlLoadError] if fetching fails.
     * @throws ErrorResult with [AdErrorType.VastWrapperError] if parsing fails.
     */
    private suspend fun fetchWrapper(
        wrapper: VastWrapperDto,
        errorUrls: List<String>,
    ): VastDto {
        /**
         * Any failure of the fetch but cancellation becomes a load error carrying the chain's error
         * URLs; the thrown cause is not kept.
         */
        val xml = try {
            remote.fetchText(wrapper.vastAdTagUrl)
        } catch (c: CancellationException) {
            throw c
        } catch (t: Throwable) {
            throw ErrorResult(AdErrorType.VastWrapperXmlLoadError, errorUrls)
        }
        /**
         * Text that fetched but did not parse is reported as a wrapper error, not a load error.
         */
        return parser.parse(xml)
            ?: throw ErrorResult(AdErrorType.VastWrapperError, errorUrls)
    }

    /**
     * Picks the first ad by sequence and resolves it either as a further wrapper or as the inline ad.
     */
    private suspend fun selectAndResolveAd(
        vast: VastDto,
        chain: WrapperChainParams? = null,
    ): ResolvedAd {
        val chainErrors = chain?.aggregatedWrapperChainData?.errorUrls
        val errors = chainErrors.appendOrEmpty(vast.errorUrl)
        // compareValues ranks null below any value, so ads without a sequence win. For example,
        // sequences [2, null, 1] select the null one. The sort is stable, so ties keep document
        // order.
        val ad = vast.ads.sortedWith(AdSequenceComparator).firstOrNull()
            ?: throw ErrorResult(AdErrorType.VastWrapperNoAdsError, errors)
        // Null at the root, so an inline ad reached directly is built with no chain data.
        // Otherwise this document's error URL is carried down so deeper levels and the inline
        // report it too.
        val childParams = chain?.copy(
            aggregatedWrapperChainData = chain.aggregatedWrapperChainData.copy(
                errorUrls = errors,
            ),
        )
        return when (val content = ad.content) {
            is VastAdContent.Wrapper -> resolveChain(content.wrapper, childParams)
            is VastAdContent.Inline -> buildCreatives(content.inline, childParams?.aggregatedWrapperChainData)
        }
    }

    private fun buildCreatives(
        inline: VastInlineDto,
        chainData: AggregatedWrapperChainAdData?,
    ): ResolvedAd {
        // Wrapper error URLs come first, outermost wrapper first, then the inline's own.
        val errors = concatLists(chainData?.errorUrls, inline.errorUrls)
        if (inline.creatives.isEmpty()) {
            throw ErrorResult(AdErrorType.NoCreativesError, errors)
        }

        // Lazy so the wrapper data is built only when a linear creative needs it, and at most once
        // for all linear creatives of this inline.
        val chain by lazy {
            buildChainData(chainData)
        }

        // Creatives with a non-blank apiFramework are dropped before ordering by sequence, nulls
        // first.
        val sorted = inline.creatives
            .filterNot { ChainHelpers.hasApiFramework(it) }
            .sortedWith(CreativeSequenceComparator)

        val creatives = ArrayList<VastCreative>().apply {
            for (creative in sorted) {
                val creativeData = when (val content = creative.child) {
                    is VastCreativeContent.Linear -> buildLinearCreative(
                        id = creative.id,
                        linear = content.linear,
                        trackingList = chain.linearTrackingList,
                        wrapperClicks = chain.wrapperClicks,
                        errorUrls = errors,
                    )

                    is VastCreativeContent.CompanionAds -> selectCompanion(
                        companions = content.companions,
                    )
                }
                // A companion block with no usable companion yields null and is skipped. A linear
                // creative never yields null; it throws instead.
                if (creativeData != null) {
                    add(creativeData)
                }
            }
        }
        // Also covers the case where creatives existed but every one was filtered out or skipped.
        if (creatives.isEmpty()) {
            throw ErrorResult(AdErrorType.NoCreativesError, errors)
        }
        // Wrapper impressions, outermost first, come before the inline ones.
        val impressions = concatLists(chainData?.impressions, inline.impressions)
            .map { it.impressionUrl }
        val trackingGroups = groupTrackingEvents(inline.extensions)
        return ResolvedAd(
            creatives = creatives,
            impressionUrlList = impressions,
            errorUrlList = errors,
            trackingEvents = trackingGroups,
        )
    }

    /**
     * Recursively fetches and resolves a wrapper chain one level at a time.
     *
     * Increments [WrapperChainParams.wrapperDepth] and guards against circular
     * references by tracking [WrapperChainParams.usedVastAdTagUrls].
     *
     * @param wrapper the `<Wrapper>` element to follow next.
     * @param chain accumulated parameters from the previous level, or `null` at the root.
     * @return fully aggregated [ResolvedAd] from this wrapper down.
     * @throws ErrorResult with [AdErrorType.VastWrapperLimitError] when depth limit
     *   is exceeded, the URL has already been visited or further wrappers are not allowed.
     */
    private suspend fun resolveChain(
        wrapper: VastWrapperDto,
        chain: WrapperChainParams?,
    ): ResolvedAd {
        // The root wrapper gets depth 0 because a null chain counts as -1. With MAX_CHAIN_DEPTH =
        // 4, depths 0..4 are fetched, so at most five wrappers in a row; a sixth fails here.
        val depth = (chain?.wrapperDepth ?: -1) + 1
        val wrapperErrors = concatLists(chain?.aggregatedWrapperChainData?.errorUrls, wrapper.errorUrls)
        // All limits are checked before any fetch, so a rejected wrapper makes no network call.
        // The visited-URL and followAdditionalWrappers checks apply only from the second wrapper
        // on, since the first one has no chain yet.
        val limitReached = depth > MAX_CHAIN_DEPTH ||
                chain != null &&
                (chain.usedVastAdTagUrls.contains(wrapper.vastAdTagUrl) || !chain.followAdditionalWrappers)
        if (limitReached) {
            throw ErrorResult(AdErrorType.VastWrapperLimitError, wrapperErrors)
        }
        val dto = fetchWrapper(wrapper, wrapperErrors)
        val impressions = concatLists(chain?.aggregatedWrapperChainData?.impressions, wrapper.impressions)
        val creativesPerWrapper = concatLists(
            chain?.aggregatedWrapperChainData?.creativesPerWrapper,
            listOf(wrapper.creatives),
        )
        // A fresh set that holds every URL followed so far plus this one. A later wrapper pointing
        // back to any earlier level is rejected, not only one pointing to its direct parent.
        val used = ChainHelpers.withUsedUrl(chain?.usedVastAdTagUrls, wrapper.vastAdTagUrl)
        // This wrapper's followAdditionalWrappers rules its child. When the attribute is absent it
        // defaults to true, so only an explicit false stops the next nested wrapper.
        val childParams = WrapperChainParams(
            wrapperDepth = depth,
            usedVastAdTagUrls = used,
            followAdditionalWrappers = wrapper.followAdditionalWrappers ?: true,
            aggregatedWrapperChainData = AggregatedWrapperChainAdData(
                impressions = impressions,
                errorUrls = wrapperErrors,
                creativesPerWrapper = creativesPerWrapper,
            ),
        )
        return selectAndResolveAd(dto, childParams)
    }

    /**
     * Orders wrapper creatives by sequence, nulls first.
     */
    private object WrapperCreativeSequenceComparator : Comparator<VastCreativeDto> {
        override fun compare(
            a: VastCreativeDto,
            b: VastCreativeDto,
        ): Int = compareValues(a.sequence, b.sequence)
    }

    private object CreativeSequenceComparator : Comparator<VastCreativeDto> {
        override fun compare(
            a: VastCreativeDto,
            b: VastCreativeDto,
        ): Int = compareValues(a.sequence, b.sequence)
    }

    private object AdSequenceComparator : Comparator<VastAdEntryDto> {
        override fun compare(a: VastAdEntryDto, b: VastAdEntryDto): Int =
            compareValues(a.sequence, b.sequence)
    }

    /**
     * Builds companion data from the first usable companion that has resources.
     */
    private fun selectCompanion(
        companions: List<VastCompanionDto>,
    ): VastCreative.CompanionCreative? {
        // Takes the first companion with no apiFramework that has at least one resource; null when
        // none qualifies.
        val companion = companions.firstOrNull { c ->
            !ChainHelpers.hasApiFramework(c) &&
            c.resources.isNotEmpty()
        } ?: return null
        val clicks = companion.clicks
        return VastCreative.CompanionCreative(
            id = companion.id,
            resources = companion.resources,
            resourceType = companion.type,
            clickThroughUrl = clicks?.clickThroughUrl,
            clickTrackingUrlList = clicks?.clickTrackingUrls.orEmpty(),
            viewTrackingUrlList = companion.creativeViewTrackingList
                .map { it.url },
        )
    }

    private fun groupTrackingEvents(
        extensions: List<VastExtensionDto>,
    ): List<EventTrackingGroup> {
        val events = ArrayList<VastCustomEventDto>()
        for (extension in extensions) {
            events.addAll(extension.customEvents)
        }
        // groupBy keeps the order in which each name first appears. URLs stay in extension order
        // within a name.
        return events.groupBy { it.name }
            .map { (name, items) ->
                EventTrackingGroup(
                    eventType = name,
                    urls = items.map { it.url },
                )
            }
    }

    /**
     * Takes the first icon with no apiFramework. A missing width or height becomes 0.
     */
    private fun selectIcon(icons: List<VastIconDto>): VastIcon? {
        val icon = icons.firstOrNull { i ->
            !ChainHelpers.hasApiFramework(i)
        } ?: return null
        val clicks = icon.clicks
        return VastIcon(
            resource = icon.resource,
            widthPx = icon.widthPx ?: 0,
            heightPx = icon.heightPx ?: 0,
            clickThroughUrl = clicks?.clickThroughUrl,
            clickTracking = clicks?.clickTrackingUrlList .orEmpty(),
            viewTracking = icon.viewTrackingUrlList,
            durationMillis = icon.durationMillis,
            offset = icon.offset,
        )
    }

    /**
     * Merges all collected tracking data with the linear creative DTO.
     *
     * Selects the first usable media file, then combines tracking from
     * both the creative and the resolved wrapper chain.
     */
    private fun buildLinearCreative(
        id: String?,
        linear: VastLinearDto,
        trackingList: List<TrackingRequest>,
        wrapperClicks: ClickData?,
        errorUrls: List<String>,
    ): VastCreative.LinearCreative {
        val mediaFile = linear.mediaFiles
            .filter { file -> ChainHelpers.hasMediaFileUrl(file) }
            .firstOrNull()

        // One linear creative with no accepted media file fails the whole ad, even if other
        // creatives are usable.
        if (mediaFile == null) {
            throw ErrorResult(AdErrorType.VastLinearNotSupportedMediaError, errorUrls)
        }
        val videoClicks = linear.videoClicks
        val clickThroughUrl = videoClicks?.clickThrough?.url
        // The inline's tracking requests come before those gathered from wrapper linears.
        val trackingRequest = concatLists(linear.trackingList, trackingList)
        // The click-through comes only from the inline. Wrapper click data carries no
        // clickThrough, only tracking and custom clicks.
        val mergedClicks = ClickData(
            clickThrough = videoClicks?.clickThrough,
            clickTrackingList = concatLists(videoClicks?.clickTrackingList, wrapperClicks?.clickTrackingList),
            customClickList = concatLists(videoClicks?.customClickList, wrapperClicks?.customClickList),
        )
        return VastCreative.LinearCreative(
            id = id,
            skipOffset = linear.skipOffset,
            width = mediaFile.widthPx,
            height = mediaFile.heightPx,
            clickThroughUrl = clickThroughUrl,
            clickTrackingUrlList = ChainHelpers.extractStaticUrls(mergedClicks),
            tracking = ChainHelpers.buildTrackingEvents(trackingRequest),
            icon = selectIcon(linear.icons),
            mediaUrl = mediaFile.url!!,
            deliveryType = mediaFile.delivery,
            mediaFile = mediaFile.toVideoMetadata(),
        )
    }

    /**
     * Aggregates tracking requests, click data, icons and companions from all wrapper creatives.
     *
     * Collects linear tracking, click-tracking and custom click events from every
     * wrapper level so they can be merged into the final [VastCreative.LinearCreative].
     */
    private fun buildChainData(
        chainData: AggregatedWrapperChainAdData?,
    ): ChainAdResult {
        val linearTrackingList = mutableListOf<TrackingRequest>()
        val clickTrackingList = mutableListOf<VastUriDto>()
        val customList = mutableListOf<VastUriDto>()
        val iconsPerWrapper = mutableListOf<List<VastIconDto>>()
        val companionsPerWrapper = mutableListOf<List<VastCompanionDto>>()
        // Wrapper levels are visited outermost first, in the order resolveChain appended them.
        chainData?.creativesPerWrapper?.forEach { wrapperCreatives: List<VastCreativeDto> ->
            val icons = mutableListOf<VastIconDto>()
            val companions = mutableListOf<VastCompanionDto>()
            val creatives = wrapperCreatives
                .filterNot { creative -> ChainHelpers.hasApiFramework(creative) }
            // Same ordering as the inline creatives: by sequence, nulls first.
            val sortedCreatives = creatives.sortedWith(WrapperCreativeSequenceComparator)
            for (creative in sortedCreatives) {
                when (val content = creative.child) {
                    is VastCreativeContent.Linear -> {
                        val linear = content.linear
                        linearTrackingList += linear.trackingList
                        linear.videoClicks?.let {
                            clickTrackingList += it.clickTrackingList
                            customList += it.customClickList
                        }
                        icons += linear.icons
                    }
                    is VastCreativeContent.CompanionAds -> {
                        companions += content.companions
                    }
                }
            }
            // A list is added per wrapper even when empty, so index i always matches wrapper level
            // i.
            iconsPerWrapper.add(icons)
            companionsPerWrapper.add(companions)
        }
        return ChainAdResult(
            linearTrackingList = linearTrackingList,
            wrapperClicks = ClickData(
                clickThrough = null,
                clickTrackingList = clickTrackingList,
                customClickList = customList,
            ),
            iconsPerWrapper = iconsPerWrapper,
            companionsPerWrapper = companionsPerWrapper
        )
    }

    /**
     * Parses a raw VAST XML document and resolves the wrapper chain into a [ResolvedAd].
     *
     * @param vastXml raw VAST XML string to parse and resolve.
     * @return the resolved ad.
     * @throws ErrorResult on parsing or chain resolution failure.
     */
    override suspend operator fun invoke(
        vastXml: String,
    ): ResolvedAd {
        // A root that fails to parse is thrown with no error URLs, since none have been read yet.
        val vast = parser.parse(vastXml)
            ?: throw ErrorResult(AdErrorType.VastXmlParsingError)
        return selectAndResolveAd(vast)
    }

    private companion object ChainHelpers {
        /**
         * Highest allowed wrapper depth, counted from 0.
         */
        private const val MAX_CHAIN_DEPTH = 4

        private fun buildTrackingEvents(list: List<TrackingRequest>): VastLinearTracking {
            // Only the events named below are read from this map; requests for any other event are
            // not carried into the result.
            val map = list.groupBy { it.event }

            fun urls(event: TrackingEvent): List<String> =
                map[event]?.map { it.url } ?: emptyList()

            // Progress trackers without a payload offset are dropped rather than given a default.
            val progressTrackers = map[TrackingEvent.Progress]
                ?.mapNotNull { tracker ->
                    val offset = tracker.payload ?: return@mapNotNull null
                    UrlWithOffset(tracker.url, offset)
                } ?: emptyList()
            return VastLinearTracking(
                creativeView = urls(TrackingEvent.CreativeView),
                start = urls(TrackingEvent.Start),
                firstQuartile = urls(TrackingEvent.FirstQuartile),
                midpoint = urls(TrackingEvent.Midpoint),
                thirdQuartile = urls(TrackingEvent.ThirdQuartile),
                complete = urls(TrackingEvent.Complete),
                mute = urls(TrackingEvent.Mute),
                unMute = urls(TrackingEvent.UnMute),
                pause = urls(TrackingEvent.Pause),
                resume = urls(TrackingEvent.Resume),
                rewind = urls(TrackingEvent.Rewind),
                skip = urls(TrackingEvent.Skip),
                closeLinear = urls(TrackingEvent.CloseLinear),
                progress = progressTrackers,
            )
        }

        private fun hasApiFramework(companion: VastCompanionDto): Boolean {
            return !companion.apiFramework.isNullOrBlank()
        }

        private fun hasApiFramework(creative: VastCreativeDto): Boolean {
            return !creative.apiFramework.isNullOrBlank()
        }

        private fun hasApiFramework(icon: VastIconDto): Boolean {
            return !icon.apiFramework.isNullOrBlank()
        }

        private fun hasMediaFileUrl(mediaFile: VastMediaFileDto): Boolean {
            return !mediaFile.url.isNullOrBlank()
        }

        /**
         * Copies into a new LinkedHashSet so the parent level's set is never changed, and
         * insertion order is kept. A null url adds nothing.
         */
        private fun <T> withUsedUrl(set: Set<T>?, url: T?): Set<T> {
            val result = LinkedHashSet<T>()
            if (set != null) result.addAll(set)
            if (url != null) result.add(url)
            return result
        }

        /**
         * Only click-tracking URLs are returned; custom clicks in the same ClickData are not
         * included.
         */
        private fun extractStaticUrls(clicks: ClickData?): List<String> {
            return clicks?.clickTrackingList?.map { it.url }.orEmpty()
        }
    }
}
