/*
 * Checks an interstitial adapter's lifecycle: one load serves one show, and later shows fail with
 * 1001. A no-fill load neither fills nor restores the consumed ad.
 */
package com.ironsource.adapters.line;

import static com.ironsource.adapters.HostRecorder.adData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import com.ironsource.adapters.HostRecorder;
import com.ironsource.adapters.line.interstitial.LineInterstitialAdapter;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.model.NetworkSettings;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LineInterstitialAdapterTest {
    @Test
    public void loadShowThenNoFillAndSecondShowFail() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HostRecorder host = new HostRecorder(false);
        new LineAdapter().init(adData(null, "appId", "app1"), activity, host);
        // The adapter is built after the network init and is never given the network adapter.
        LineInterstitialAdapter adapter = new LineInterstitialAdapter(new NetworkSettings());

        AdData ad = adData("bid-1", "slotId", "s1");
        adapter.loadAd(ad, activity, host);
        adapter.showAd(ad, activity, host);
        // The show consumed the ad, so this check and the next show expect it to be gone.
        assertFalse(adapter.isAdAvailable(ad));
        adapter.showAd(ad, activity, host);
        // ServerData "nofill" is expected to fail as no fill with code 2, while the slot id stays
        // the same.
        adapter.loadAd(adData("nofill", "slotId", "s1"), activity, host);
        adapter.showAd(ad, activity, host);

        assertEquals(Arrays.asList("initSuccess", "loaded", "opened", "closed", "showFailed 1001",
                "loadFailed ADAPTER_ERROR_TYPE_NO_FILL 2", "showFailed 1001"), host.calls);
    }
}
