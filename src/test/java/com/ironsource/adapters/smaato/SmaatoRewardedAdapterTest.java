/*
 * Checks a rewarded adapter whose load finishes on the main looper. The ad becomes available only
 * after idling, one show rewards and consumes it, and malformed or no-fill bids fail with distinct
 * types and codes. No init is called, and none appears in the expected list.
 */
package com.ironsource.adapters.smaato;

import static com.ironsource.adapters.HostRecorder.adData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.ironsource.adapters.HostRecorder;
import com.ironsource.adapters.smaato.rewarded.SmaatoRewardedAdapter;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.model.NetworkSettings;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmaatoRewardedAdapterTest {
    @Test
    public void loadOnMainThreadShowRewardsThenNoFill() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HostRecorder host = new HostRecorder(false);
        SmaatoRewardedAdapter adapter = new SmaatoRewardedAdapter(new NetworkSettings());
        AdData ad = adData("bid-1", "adspaceID", "space1");

        adapter.loadAd(ad, activity, host);
        // Nothing is available until the main looper runs the queued load.
        assertFalse(adapter.isAdAvailable(ad));
        shadowOf(Looper.getMainLooper()).idle();
        adapter.showAd(ad, activity, host);
        shadowOf(Looper.getMainLooper()).idle();
        // The first show already consumed the ad.
        adapter.showAd(ad, activity, host);
        // A blank bid is expected to fail as internal 1000, ahead of the no-fill failure with code
        // 0.
        adapter.loadAd(adData(" ", "adspaceID", "space1"), activity, host);
        adapter.loadAd(adData("nofill", "adspaceID", "space1"), activity, host);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded", "opened", "rewarded", "closed", "showFailed 1001",
                "loadFailed ADAPTER_ERROR_TYPE_INTERNAL 1000", "loadFailed ADAPTER_ERROR_TYPE_NO_FILL 0"), host.calls);
    }
}
