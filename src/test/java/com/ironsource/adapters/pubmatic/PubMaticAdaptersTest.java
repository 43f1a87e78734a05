/*
 * Drives the interstitial and banner adapters as the host would: init, metadata, bidding token,
 * load and show, plus failure cases. Load and show report through the main looper, so each step
 * that expects a callback is followed by idle(). JUnit builds a fresh instance per test, so each
 * test starts with its own activity and an empty host.
 */
package com.ironsource.adapters.pubmatic;

import static com.ironsource.adapters.HostRecorder.adData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;
import com.ironsource.adapters.HostRecorder;
import com.ironsource.adapters.pubmatic.banner.PubMaticBannerAdapter;
import com.ironsource.adapters.pubmatic.interstitial.PubMaticInterstitialAdapter;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.model.NetworkSettings;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PubMaticAdaptersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final HostRecorder host = new HostRecorder(false);

    private static void idle() {
        // Runs every task queued on the main looper. Without it, callbacks posted there never
        // reach the host.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initBidLoadAndShow() {
        PubMaticAdapter network = new PubMaticAdapter();
        // The expected list has this init failing with 1002 and the retry with profileId "7"
        // succeeding, so a failed init can be repeated.
        network.init(adData(null, "publisherId", "pub1", "profileId", "x"), activity, host);
        network.init(adData(null, "publisherId", "pub1", "profileId", "7"), activity, host);
        network.setMetaData("LevelPlay_ChildDirected", Collections.singletonList("TRUE"));

        PubMaticInterstitialAdapter interstitial = new PubMaticInterstitialAdapter(new NetworkSettings());
        interstitial.setNetworkAdapter(network);
        interstitial.collectBiddingData(null, activity, host);
        // The token is Base64 text without line wraps. Decoded, it must show the interstitial
        // format and coppa true, and coppa comes from the metadata call made after init.
        String token = new String(Base64.decode((String) host.biddingData.get("token"), Base64.NO_WRAP));
        assertTrue(token, token.contains("\"format\":\"INTERSTITIAL\"") && token.contains("\"coppa\":true"));

        AdData ad = adData("bid-1", "adUnitId", "u1");
        interstitial.loadAd(ad, activity, host);
        idle();
        assertTrue(interstitial.isAdAvailable(ad));
        interstitial.showAd(ad, activity, host);
        idle();

        PubMaticBannerAdapter banner = new PubMaticBannerAdapter(new NetworkSettings());
        // The banner is never given the network adapter and still loads.
        banner.loadAd(adData("bid-2", "adUnitId", "u2"), activity, ISBannerSize.RECTANGLE, host);
        idle();
        assertEquals(Arrays.asList("initFailed 1002", "initSuccess", "token " + host.biddingData.get("token"),
                "loaded", "opened", "closed", "bannerLoaded"), host.calls);
    }

    @Test
    public void noFillAndUnsupportedSize() {
        PubMaticInterstitialAdapter interstitial = new PubMaticInterstitialAdapter(new NetworkSettings());
        AdData ad = adData("nofill", "adUnitId", "u1");
        interstitial.loadAd(ad, activity, host);
        idle();
        interstitial.showAd(ad, activity, host);
        // Neither failure here waits on idle(): both the show failure and the unsupported-size
        // failure are expected to be recorded straight away.
        new PubMaticBannerAdapter(new NetworkSettings())
                .loadAd(adData("bid", "adUnitId", "u2"), activity, new ISBannerSize("CUSTOM", 1, 1), host);
        assertEquals(Arrays.asList("loadFailed ADAPTER_ERROR_TYPE_NO_FILL 1002", "showFailed 1001", "loadFailed ADAPTER_ERROR_TYPE_INTERNAL 1000"),
                host.calls);
    }
}
