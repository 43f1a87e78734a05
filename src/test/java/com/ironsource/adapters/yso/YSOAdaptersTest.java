/*
 * Checks rewarded and interstitial adapters after a network init that takes no keys. It covers a
 * token, a load and a show with reward, and the same bid reused for the interstitial. It also
 * covers the failures for a second show, a no-fill bid and a show on a finished activity.
 */
package com.ironsource.adapters.yso;

import static com.ironsource.adapters.HostRecorder.adData;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import com.ironsource.adapters.HostRecorder;
import com.ironsource.adapters.yso.interstitial.YSOInterstitialAdapter;
import com.ironsource.adapters.yso.rewarded.YSORewardedAdapter;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.model.NetworkSettings;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YSOAdaptersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final HostRecorder host = new HostRecorder(false);

    @Test
    public void interstitialAndRewardedLoadAndShow() {
        YSOAdapter network = new YSOAdapter();
        // An init with an empty config is expected to succeed.
        network.init(adData(null), activity, host);
        YSORewardedAdapter rewarded = new YSORewardedAdapter(new NetworkSettings());
        rewarded.setNetworkAdapter(network);
        rewarded.collectBiddingData(null, activity, host);
        AdData ad = adData("bid-1", "placementKey", "k1");
        rewarded.loadAd(ad, activity, host);
        rewarded.showAd(ad, activity, host);
        // This adapter is not given the network adapter, and it loads the same ad data the
        // rewarded show already used.
        YSOInterstitialAdapter interstitial = new YSOInterstitialAdapter(new NetworkSettings());
        interstitial.loadAd(ad, activity, host);
        interstitial.showAd(ad, activity, host);
        interstitial.showAd(ad, activity, host);
        assertEquals(Arrays.asList("initSuccess", "token " + host.biddingData.get("token"), "loaded", "opened", "rewarded",
                "closed", "loaded", "opened", "closed", "showFailed 1001"), host.calls);
    }

    @Test
    public void noFillAndCloseWithoutDisplayFail() {
        new YSOAdapter().init(adData(null), activity, host);
        YSORewardedAdapter rewarded = new YSORewardedAdapter(new NetworkSettings());
        // Here "nofill" is expected to fail as an internal error with code 2, not as no fill.
        rewarded.loadAd(adData("nofill", "placementKey", "k2"), activity, host);
        AdData ad = adData("bid-2", "placementKey", "k2");
        rewarded.loadAd(ad, activity, host);
        activity.finish();
        // The second load left an ad ready, so the expected showFailed 1000 follows from the
        // finished activity.
        rewarded.showAd(ad, activity, host);
        assertEquals(Arrays.asList("initSuccess", "loadFailed ADAPTER_ERROR_TYPE_INTERNAL 2", "loaded", "showFailed 1000"), host.calls);
    }
}
