/*
 * Runs a rewarded adapter through this sequence: an init, then a load whose first success starts a
 * show from inside the host's callback, then a no-fill load, a reload, and a show on a finished
 * activity. It then checks the recorded callbacks in order.
 */
package com.ironsource.adapters.draratix;

import static com.ironsource.adapters.HostRecorder.adData;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import com.ironsource.adapters.HostRecorder;
import com.ironsource.adapters.draratix.rewarded.DraraTixRewardedAdapter;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.model.NetworkSettings;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DraraTixRewardedAdapterTest {
    @Test
    public void loadShowThenNoFillAndDisplayError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DraraTixRewardedAdapter adapter = new DraraTixRewardedAdapter(new NetworkSettings());
        AdData ad = adData(null, "placementId", "rv1");
        // This host shows from inside its first load success.
        HostRecorder host = new HostRecorder(false) {
            @Override public void onAdLoadSuccess() {
                super.onAdLoadSuccess();
                // Only the first success sees size 2, after initSuccess and loaded. The later
                // success arrives as the seventh entry, so no second show starts.
                if (calls.size() == 2) adapter.showAd(ad, activity, this);
            }
        };
        new DraraTixAdapter().init(adData(null, "appId", "a1"), activity, host);
        adapter.loadAd(ad, activity, host);
        adapter.loadAd(adData(null, "placementId", "nofill"), activity, host);
        adapter.loadAd(ad, activity, host);
        // The third load left an ad loaded, so the expected showFailed 2 depends on the finished
        // activity.
        activity.finish();
        adapter.showAd(ad, activity, host);
        assertEquals(Arrays.asList("initSuccess", "loaded", "opened", "rewarded", "closed",
                "loadFailed ADAPTER_ERROR_TYPE_NO_FILL 1", "loaded", "showFailed 2"), host.calls);
    }
}
