package parser

import ad.model.ContentBlock
import ad.model.EventPayload
import ad.model.TrackingEvent
import ad.model.TrackingRequest
import android.util.Xml
import dto.AdParameters
import dto.ClickData
import dto.VastAdContent
import dto.VastAdEntryDto
import dto.VastCompanionClicksDto
import dto.VastCompanionDto
import dto.VastCreativeContent
import dto.VastCreativeDto
import dto.VastCustomEventDto
import dto.VastDto
import dto.VastExtensionDto
import dto.VastIconClicksDto
import dto.VastIconDto
import dto.VastImpressionDto
import dto.VastInlineDto
import dto.VastLinearDto
import dto.VastMediaFileDto
import dto.VastUriDto
import dto.VastWrapperDto
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader

/**
 * Reads a VAST document (InLine and Wrapper ads, linear and companion creatives, icons and
 * extension events) into the VAST DTOs. Null when the text is not a well-formed VAST document.
 */
class VastParser {

    fun parse(xml: String): VastDto? = try {
        val p = Xml.newPullParser()
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        p.setInput(StringReader(xml))
        p.nextTag()
        if (p.name == "VAST") readVast(p) else null
    } catch (e: Exception) {
        null
    }

    private fun readVast(p: XmlPullParser): VastDto {
        val version = p.attr("version")
        var error: String? = null
        val ads = mutableListOf<VastAdEntryDto>()
        p.children {
            when (it) {
                "Error" -> error = p.readText()
                "Ad" -> readAd(p)?.let(ads::add)
            }
        }
        return VastDto(ads, error, version)
    }

    private fun readAd(p: XmlPullParser): VastAdEntryDto? {
        val sequence = p.attr("sequence")?.toIntOrNull()
        var content: VastAdContent? = null
        p.children {
            when (it) {
                "InLine" -> content = readAdParts(p).let { parts ->
                    VastAdContent.Inline(VastInlineDto(parts.errors, parts.impressions, parts.creatives, parts.extensions))
                }
                "Wrapper" -> {
                    val follow = p.attr("followAdditionalWrappers")?.toBoolean()
                    val parts = readAdParts(p)
                    content = VastAdContent.Wrapper(
                        VastWrapperDto(parts.tagUri ?: error("Wrapper without VASTAdTagURI"), parts.errors, parts.impressions, parts.creatives, follow)
                    )
                }
            }
        }
        return content?.let { VastAdEntryDto(sequence, it) }
    }

    private class AdParts {
        val errors = mutableListOf<String>()
        val impressions = mutableListOf<VastImpressionDto>()
        val creatives = mutableListOf<VastCreativeDto>()
        val extensions = mutableListOf<VastExtensionDto>()
        var tagUri: String? = null
    }

    private fun readAdParts(p: XmlPullParser): AdParts {
        val parts = AdParts()
        p.children {
            when (it) {
                "Error" -> p.readText().takeIf(String::isNotEmpty)?.let(parts.errors::add)
                "Impression" -> {
                    val id = p.attr("id")
                    p.readText().takeIf(String::isNotEmpty)?.let { url -> parts.impressions += VastImpressionDto(id, url) }
                }
                "VASTAdTagURI" -> parts.tagUri = p.readText()
                "Creatives" -> p.children { c -> if (c == "Creative") readCreative(p)?.let(parts.creatives::add) }
                "Extensions" -> p.children { e -> if (e == "Extension") parts.extensions += readExtension(p) }
            }
        }
        return parts
    }

    private fun readCreative(p: XmlPullParser): VastCreativeDto? {
        val id = p.attr("id")
        val sequence = p.attr("sequence")?.toIntOrNull()
        val adId = p.attr("adId")
        val apiFramework = p.attr("apiFramework")
        var child: VastCreativeContent? = null
        p.children {
            when (it) {
                "Linear" -> child = VastCreativeContent.Linear(readLinear(p))
                "CompanionAds" -> {
                    val companions = mutableListOf<VastCompanionDto>()
                    p.children { c -> if (c == "Companion") companions += readCompanion(p) }
                    child = VastCreativeContent.CompanionAds(companions)
                }
            }
        }
        return child?.let { VastCreativeDto(id, sequence, adId, apiFramework, it) }
    }

    private fun readLinear(p: XmlPullParser): VastLinearDto {
        val skipOffset = p.attr("skipoffset")?.let(::parseOffset)
        var adParameters: AdParameters? = null
        var durationMillis: Long? = null
        val mediaFiles = mutableListOf<VastMediaFileDto>()
        val tracking = mutableListOf<TrackingRequest>()
        var clicks: ClickData? = null
        val icons = mutableListOf<VastIconDto>()
        p.children {
            when (it) {
                "Duration" -> durationMillis = parseClock(p.readText())
                "AdParameters" -> adParameters = p.readAdParameters()
                "MediaFiles" -> p.children { m -> if (m == "MediaFile") mediaFiles += readMediaFile(p) }
                "TrackingEvents" -> p.children { t -> if (t == "Tracking") readTracking(p)?.let(tracking::add) }
                "VideoClicks" -> clicks = readVideoClicks(p)
                "Icons" -> p.children { i -> if (i == "Icon") readIcon(p)?.let(icons::add) }
            }
        }
        return VastLinearDto(skipOffset, adParameters, durationMillis, mediaFiles, tracking, clicks, icons)
    }

    private fun readMediaFile(p: XmlPullParser) = VastMediaFileDto(
        widthPx = p.attr("width")?.toIntOrNull(),
        heightPx = p.attr("height")?.toIntOrNull(),
        bitrate = p.attr("bitrate")?.toIntOrNull(),
        fileSize = p.attr("fileSize")?.toLongOrNull(),
        firstChunkSize = p.attr("firstChunkSize")?.toLongOrNull(),
        delivery = p.attr("delivery"),
        // The text is read last: reading it moves the parser past the attributes.
        url = p.readText().ifEmpty { null },
    )

    private fun readTracking(p: XmlPullParser): TrackingRequest? {
        val event = TRACKING_EVENTS[p.attr("event")]
        val offset = p.attr("offset")?.let(::parseOffset)
        val url = p.readText()
        return if (event == null || url.isEmpty()) null else TrackingRequest(event, url, offset)
    }

    private fun readVideoClicks(p: XmlPullParser): ClickData {
        var clickThrough: VastUriDto? = null
        val clickTracking = mutableListOf<VastUriDto>()
        val customClicks = mutableListOf<VastUriDto>()
        p.children {
            when (it) {
                "ClickThrough" -> clickThrough = p.readUri()
                "ClickTracking" -> p.readUri()?.let(clickTracking::add)
                "CustomClick" -> p.readUri()?.let(customClicks::add)
            }
        }
        return ClickData(clickThrough, clickTracking, customClicks)
    }

    private fun readIcon(p: XmlPullParser): VastIconDto? {
        val program = p.attr("program")
        val width = p.attr("width")?.toIntOrNull()
        val height = p.attr("height")?.toIntOrNull()
        val apiFramework = p.attr("apiFramework")
        val offset = p.attr("offset")?.let(::parseOffset)
        val duration = p.attr("duration")?.let(::parseClock)
        var resource: ContentBlock? = null
        var clicks: VastIconClicksDto? = null
        val viewTracking = mutableListOf<String>()
        p.children {
            when (it) {
                "IconClicks" -> {
                    var clickThrough: String? = null
                    val clickTracking = mutableListOf<String>()
                    p.children { c ->
                        when (c) {
                            "IconClickThrough" -> clickThrough = p.readText()
                            "IconClickTracking" -> clickTracking += p.readText()
                        }
                    }
                    clicks = VastIconClicksDto(clickThrough, clickTracking)
                }
                "IconViewTracking" -> viewTracking += p.readText()
                else -> p.readResource(it)?.let { r -> if (resource == null) resource = r }
            }
        }
        return resource?.let { VastIconDto(program, width, height, apiFramework, offset, duration, clicks, viewTracking, it) }
    }

    private fun readCompanion(p: XmlPullParser): VastCompanionDto {
        val id = p.attr("id")
        val width = p.attr("width")?.toIntOrNull()
        val height = p.attr("height")?.toIntOrNull()
        // VAST 4.1 marks an end card with renderingMode="end-card".
        val type = p.attr("renderingMode")
        val apiFramework = p.attr("apiFramework")
        var altText: String? = null
        var adParameters: AdParameters? = null
        var clickThrough: String? = null
        val clickTracking = mutableListOf<String>()
        val creativeViews = mutableListOf<VastUriDto>()
        val resources = mutableListOf<ContentBlock>()
        p.children {
            when (it) {
                "AltText" -> altText = p.readText()
                "AdParameters" -> adParameters = p.readAdParameters()
                "CompanionClickThrough" -> clickThrough = p.readText()
                "CompanionClickTracking" -> clickTracking += p.readText()
                "TrackingEvents" -> p.children { t ->
                    if (t == "Tracking" && p.attr("event") == "creativeView") p.readUri()?.let(creativeViews::add)
                }
                else -> p.readResource(it)?.let(resources::add)
            }
        }
        val clicks = if (clickThrough == null && clickTracking.isEmpty()) null
        else VastCompanionClicksDto(clickThrough, clickTracking)
        return VastCompanionDto(id, width, height, type, altText, apiFramework, clicks, adParameters, creativeViews, resources)
    }

    private fun readExtension(p: XmlPullParser): VastExtensionDto {
        val type = p.attr("type").orEmpty()
        val events = mutableListOf<VastCustomEventDto>()
        readCustomEvents(p, events)
        return VastExtensionDto(type, events)
    }

    /**
     * Every Tracking element inside an Extension, at any depth, is a named custom event.
     */
    private fun readCustomEvents(p: XmlPullParser, out: MutableList<VastCustomEventDto>) {
        p.children {
            if (it == "Tracking") {
                val name = p.attr("event")
                val url = p.readText()
                if (name != null && url.isNotEmpty()) out += VastCustomEventDto(name, url)
            } else {
                readCustomEvents(p, out)
            }
        }
    }

    private fun XmlPullParser.readResource(name: String): ContentBlock? = when (name) {
        "StaticResource" -> readText().takeIf(String::isNotEmpty)?.let { ContentBlock.Image(it) }
        "IFrameResource" -> readText().takeIf(String::isNotEmpty)?.let { ContentBlock.IFrame(it) }
        "HTMLResource" -> readText().takeIf(String::isNotEmpty)?.let { ContentBlock.Html(it) }
        else -> null
    }

    private fun XmlPullParser.readAdParameters(): AdParameters {
        val encoded = attr("xmlEncoded") == "true"
        return AdParameters(readText(), encoded)
    }

    private fun XmlPullParser.readUri(): VastUriDto? = readText().takeIf(String::isNotEmpty)?.let(::VastUriDto)

    private fun XmlPullParser.attr(name: String): String? = getAttributeValue(null, name)

    /**
     * Runs [block] at each child element's start tag, then moves past whatever of that child it
     * did not read; returns at this element's end tag.
     */
    private fun XmlPullParser.children(block: (String) -> Unit) {
        val parentDepth = depth
        while (true) {
            when (next()) {
                XmlPullParser.END_TAG -> if (depth == parentDepth) return
                XmlPullParser.END_DOCUMENT -> error("VAST document ends early")
                XmlPullParser.START_TAG -> {
                    val childDepth = depth
                    block(name)
                    while (!(eventType == XmlPullParser.END_TAG && depth == childDepth)) next()
                }
            }
        }
    }

    /** The trimmed text of the current element (CDATA included); leaves the parser at its end tag. */
    private fun XmlPullParser.readText(): String {
        val elementDepth = depth
        val text = StringBuilder()
        while (next() != XmlPullParser.END_TAG || depth != elementDepth) {
            if (eventType == XmlPullParser.TEXT) text.append(getText())
        }
        return text.toString().trim()
    }

    private companion object {
        val TRACKING_EVENTS = mapOf(
            "creativeView" to TrackingEvent.CreativeView,
            "start" to TrackingEvent.Start,
            "firstQuartile" to TrackingEvent.FirstQuartile,
            "midpoint" to TrackingEvent.Midpoint,
            "thirdQuartile" to TrackingEvent.ThirdQuartile,
            "complete" to TrackingEvent.Complete,
            "mute" to TrackingEvent.Mute,
            "unmute" to TrackingEvent.UnMute,
            "pause" to TrackingEvent.Pause,
            "resume" to TrackingEvent.Resume,
            "rewind" to TrackingEvent.Rewind,
            "skip" to TrackingEvent.Skip,
            "closeLinear" to TrackingEvent.CloseLinear,
            "progress" to TrackingEvent.Progress,
        )

        /** "HH:MM:SS" or "HH:MM:SS.mmm" in milliseconds. */
        fun parseClock(value: String): Long? {
            val parts = value.trim().split(":")
            if (parts.size != 3) return null
            val hours = parts[0].toLongOrNull() ?: return null
            val minutes = parts[1].toLongOrNull() ?: return null
            val seconds = parts[2].toDoubleOrNull() ?: return null
            return (hours * 3600 + minutes * 60) * 1000 + (seconds * 1000).toLong()
        }

        /** "n%" as a percentage, a clock value as whole seconds. */
        fun parseOffset(value: String): EventPayload? {
            val trimmed = value.trim()
            return if (trimmed.endsWith("%")) trimmed.dropLast(1).trim().toIntOrNull()?.let { EventPayload.Percentage(it) }
            else parseClock(trimmed)?.let { EventPayload.Time(it / 1000) }
        }
    }
}
