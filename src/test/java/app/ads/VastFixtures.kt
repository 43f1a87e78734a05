/*
 * Builds two VAST 4.1 XML strings for tests: an inline linear video ad and a wrapper that points
 * at another tag. Tracker URLs are the server's tracker prefix plus a short name, so a test can
 * tell which tracker was hit from its path, and the inline and wrapper trackers carry distinct
 * names.
 */
package app.ads

import adserver.AdServer

/** VAST documents served by the ad-server stand-in; trackers point at it under /t/. */
object VastFixtures {
    /**
     * Skippable after 5 s of a 10 s linear ad, with start, a progress tracker at 3 s, midpoint,
     * click and a redirection tracker in the adn extension.
     */
    fun inlineVideo(server: AdServer, mediaUrl: String): String {
        val t = server.url(AdServer.TRACKER_PREFIX)
        // The 640x360 media file is left empty; only the 1280x720 entry carries the media URL,
        // inside CDATA.
        return """<?xml version="1.0" encoding="UTF-8"?><VAST version="4.1"><Ad id="v1"><InLine>
            <AdSystem>adserver</AdSystem><AdTitle>video</AdTitle>
            <Impression>${t}inline-imp</Impression><Error>${t}inline-err</Error>
            <Creatives><Creative id="c1"><Linear skipoffset="00:00:05"><Duration>00:00:10</Duration>
            <TrackingEvents><Tracking event="start">${t}inline-start</Tracking>
            <Tracking event="progress" offset="00:00:03">${t}at3s</Tracking>
            <Tracking event="midpoint">${t}mid</Tracking></TrackingEvents>
            <VideoClicks><ClickThrough>${t}landing</ClickThrough><ClickTracking>${t}inline-click</ClickTracking></VideoClicks>
            <MediaFiles><MediaFile delivery="progressive" type="video/mp4" width="640" height="360"></MediaFile>
            <MediaFile delivery="progressive" type="video/mp4" width="1280" height="720"><![CDATA[$mediaUrl]]></MediaFile></MediaFiles>
            </Linear></Creative></Creatives>
            <Extensions><Extension type="adn"><CustomTracking><Tracking event="redirection">${t}redirect</Tracking></CustomTracking></Extension></Extensions>
            </InLine></Ad></VAST>"""
    }

    /**
     * A wrapper ad whose tag URL is in CDATA and whose impression, error, start and click trackers
     * are named wrapper-*, to tell them from the inline ones.
     */
    fun wrapper(server: AdServer, tagUrl: String): String {
        val t = server.url(AdServer.TRACKER_PREFIX)
        return """<VAST version="4.1"><Ad id="w1"><Wrapper><AdSystem>adserver</AdSystem>
            <VASTAdTagURI><![CDATA[$tagUrl]]></VASTAdTagURI>
            <Impression>${t}wrapper-imp</Impression><Error>${t}wrapper-err</Error>
            <Creatives><Creative><Linear><TrackingEvents><Tracking event="start">${t}wrapper-start</Tracking></TrackingEvents>
            <VideoClicks><ClickTracking>${t}wrapper-click</ClickTracking></VideoClicks></Linear></Creative></Creatives>
            </Wrapper></Ad></VAST>"""
    }
}
