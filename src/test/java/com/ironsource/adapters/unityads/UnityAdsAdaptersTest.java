/*
 * Checks banner and interstitial adapters after a network init with a game id, with no looper
 * idling between steps. The first test covers the success path and a second show on a consumed ad.
 * The second test covers a no-fill banner and a show on a finished activity. Each test inits
 * again, since JUnit gives each test its own activity and host.
 */
package com.ironsource.adapters.unityads;

import static com.ironsource.adapters.HostRecorder.adData;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import com.ironsource.adapters.HostRecorder;
import com.ironsource.adapters.unityads.banner.UnityAdsBannerAdapter;
import com.ironsource.adapters.unityads.interstitial.UnityAdsInterstitialAdapter;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.model.NetworkSettings;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsAdaptersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final HostRecorder host = new HostRecorder(false);

    @Test
    public void bannerAndInterstitialLoadAndShow() {
        new UnityAdsAdapter().init(adData(null, "gameId", "g1"), activity, host);
        // Placement "banner" is expected to load, and it is reported as "bannerLoaded" rather than
        // "loaded".
        new UnityAdsBannerAdapter(new NetworkSettings()).loadAd(adData(null, "placementId", "banner"), activity, ISBannerSize.BANNER, host);
        UnityAdsInterstitialAdapter interstitial = new UnityAdsInterstitialAdapter(new NetworkSettings());
        AdData ad = adData(null, "placementId", "video");
        interstitial.loadAd(ad, activity, host);
        interstitial.showAd(ad, activity, host);
        // The first show consumed the ad, so this one is expected to fail with 1001.
        interstitial.showAd(ad, activity, host);
        assertEquals(Arrays.asList("initSuccess", "bannerLoaded", "loaded", "opened", "closed", "showFailed 1001"), host.calls);
    }

    @Test
    public void noFillAndShowOnFinishingActivityFail() {
        new UnityAdsAdapter().init(adData(null, "gameId", "g1"), activity, host);
        new UnityAdsBannerAdapter(new NetworkSettings()).loadAd(adData(null, "placementId", "nofill"), activity, ISBannerSize.BANNER, host);
        UnityAdsInterstitialAdapter interstitial = new UnityAdsInterstitialAdapter(new NetworkSettings());
        AdData ad = adData(null, "placementId", "video");
        interstitial.loadAd(ad, activity, host);
        // The interstitial is loaded, so the expected showFailed 3 rests on the finished activity.
        // This code is distinct from the 1001 of a consumed ad.
        activity.finish();
        interstitial.showAd(ad, activity, host);
        assertEquals(Arrays.asList("initSuccess", "loadFailed ADAPTER_ERROR_TYPE_NO_FILL 2", "loaded", "showFailed 3"), host.calls);
    }
}
