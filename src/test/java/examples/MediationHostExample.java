/*
 * Loads each network adapter and ad unit by class name under one package prefix and drives them
 * the way a mediation host would. The order is init, then bidding data when the AdData carries
 * server data, then load, then show or destroy. The main looper is drained between steps so
 * callbacks recorded by HostRecorder can run. Each host call uses its own recorder and its own
 * adapter instance. The last part points the SDK at a local ad server and waits, with timeouts,
 * for each stage. Each bidding token goes through the recorder's auction to get the server data
 * for the load.
 */
package examples;

import static com.ironsource.adapters.HostRecorder.adData;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.app.Activity;
import android.os.Looper;
import com.ironsource.adapters.HostRecorder;
import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.model.NetworkSettings;
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseAdapter;
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseBanner;
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseInterstitial;
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseRewardedVideo;
import io.adn.sdk.internal.ui.fullscreen.FullscreenHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Plays the mediation host: adapters by class name, init, bidding token (bidding instances), load, show; prints the callbacks. */
@RunWith(RobolectricTestRunner.class)
public class MediationHostExample {
    /**
     * This prefix is joined to every short class name passed to host and adUnit.
     */
    private static final String P = "com.ironsource.adapters.";
    /**
     * Built once for each test instance and shared by every adapter, ad unit and ContextProvider
     * call below.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void run() throws Exception {
        // Registers the activity as resumed with ContextProvider before any adapter runs.
        ContextProvider.getInstance().onResume(activity);
        host("pubmatic.PubMaticAdapter", "pubmatic.interstitial.PubMaticInterstitialAdapter",
                adData("bid-1", "publisherId", "pub1", "profileId", "7", "adUnitId", "u1"));
        host("pubmatic.PubMaticAdapter", "pubmatic.banner.PubMaticBannerAdapter",
                adData("bid-2", "publisherId", "pub1", "profileId", "7", "adUnitId", "u2"));
        host("line.LineAdapter", "line.interstitial.LineInterstitialAdapter", adData("bid-3", "appId", "app1", "slotId", "s1"));
        host("smaato.SmaatoAdapter", "smaato.rewarded.SmaatoRewardedAdapter",
                adData("bid-4", "publisherId", "pub1", "adspaceID", "space1"));
        host("unityads.UnityAdsAdapter", "unityads.interstitial.UnityAdsInterstitialAdapter", adData(null, "gameId", "g1", "placementId", "video"));
        host("unityads.UnityAdsAdapter", "unityads.banner.UnityAdsBannerAdapter", adData(null, "gameId", "g1", "placementId", "banner"));
        host("yso.YSOAdapter", "yso.interstitial.YSOInterstitialAdapter", adData("bid-5", "placementKey", "k1"));
        host("yso.YSOAdapter", "yso.rewarded.YSORewardedAdapter", adData("bid-6", "placementKey", "k1"));
        host("draratix.DraraTixAdapter", "draratix.rewarded.DraraTixRewardedAdapter", adData(null, "appId", "a1", "placementId", "rv1"));
        // The line interstitial runs again, this time with "nofill" as its server data instead of
        // a bid id.
        host("line.LineAdapter", "line.interstitial.LineInterstitialAdapter", adData("nofill", "appId", "app1", "slotId", "s1"));
        voodoo();
    }

    /** The SDK's own adapters, by class name too, over AdnSdk and the ad-server stand-in; the auction turns each token into the serverData. */
    @SuppressWarnings("unchecked")
    private void voodoo() throws Exception {
        System.out.println("voodoo.VoodooAdapter, interstitial then rewarded (over AdnSdk and stubs/adserver)");
        // try-with-resources closes the server after both ad units have run, including when a wait
        // or a call throws.
        try (AdServer server = AdServer.start().pointSdkHere()) {
            server.initConfig(false, 30, true, null, false);
            server.html("<html><body><a href=\"mraid://open\">Play</a></body></html>");
            HostRecorder listener = new HostRecorder(true);
            FullscreenHost device = new FullscreenHost(activity);
            LevelPlayBaseAdapter network = (LevelPlayBaseAdapter) Class.forName(P + "voodoo.VoodooAdapter").getDeclaredConstructor().newInstance();
            network.init(adData(null, "appKey", "app-key"), activity, listener);
            // Waits up to 20 s for the recorder to log its first call from init before bidding
            // data is requested.
            device.idleUntil(20_000, () -> !listener.calls.isEmpty());
            LevelPlayBaseInterstitial<LevelPlayBaseAdapter> interstitial = (LevelPlayBaseInterstitial<LevelPlayBaseAdapter>) adUnit("voodoo.interstitial.VoodooInterstitialAdapter");
            interstitial.setNetworkAdapter(network);
            interstitial.collectBiddingData(null, activity, listener);
            // The wait ends on the first non-null biddingData that the recorder receives from
            // collectBiddingData.
            device.idleUntil(20_000, () -> listener.biddingData != null);
            // The recorder's auction against the server's bid URL returns the server data for this
            // load, paired here with placement p1.
            AdData ad = adData(listener.auction(server.url(AdServer.BID_PATH)), "placementId", "p1");
            interstitial.loadAd(ad, activity, listener);
            device.idleUntil(20_000, () -> interstitial.isAdAvailable(ad));
            interstitial.showAd(ad, activity, listener);
            device.open();
            LevelPlayBaseRewardedVideo<LevelPlayBaseAdapter> rewarded = (LevelPlayBaseRewardedVideo<LevelPlayBaseAdapter>) adUnit("voodoo.rewarded.VoodooRewardedAdapter");
            rewarded.setNetworkAdapter(network);
            // Cleared so the wait below ends on the rewarded unit's token rather than the value
            // left over from the interstitial.
            listener.biddingData = null;
            rewarded.collectBiddingData(null, activity, listener);
            device.idleUntil(20_000, () -> listener.biddingData != null);
            AdData rewardedAd = adData(listener.auction(server.url(AdServer.BID_PATH)), "placementId", "p2");
            rewarded.loadAd(rewardedAd, activity, listener);
            device.idleUntil(20_000, () -> rewarded.isAdAvailable(rewardedAd));
            rewarded.showAd(rewardedAd, activity, listener);
            device.open();
        }
    }

    @SuppressWarnings("unchecked")
    private void host(String networkClass, String adUnitClass, AdData adData) throws Exception {
        System.out.println(adUnitClass + " (serverData " + adData.getServerData() + ")");
        HostRecorder listener = new HostRecorder(true);
        LevelPlayBaseAdapter network = (LevelPlayBaseAdapter) Class.forName(P + networkClass).getDeclaredConstructor().newInstance();
        network.init(adData, activity, listener);
        Object adUnit = adUnit(adUnitClass);
        if (adUnit instanceof LevelPlayBaseBanner) {
            LevelPlayBaseBanner<LevelPlayBaseAdapter> banner = (LevelPlayBaseBanner<LevelPlayBaseAdapter>) adUnit;
            banner.setNetworkAdapter(network);
            // The banner size goes into the ad unit data and is also passed to loadAd.
            adData.getAdUnitData().put("bannerSize", ISBannerSize.BANNER);
            // Bidding data is collected only for instances that were given server data; the others
            // load without it.
            if (adData.getServerData() != null) banner.collectBiddingData(adData, activity, listener);
            banner.loadAd(adData, activity, ISBannerSize.BANNER, listener);
            idle();
            banner.destroyAd(adData);
        } else if (adUnit instanceof LevelPlayBaseInterstitial) {
            LevelPlayBaseInterstitial<LevelPlayBaseAdapter> ad = (LevelPlayBaseInterstitial<LevelPlayBaseAdapter>) adUnit;
            ad.setNetworkAdapter(network);
            if (adData.getServerData() != null) ad.collectBiddingData(adData, activity, listener);
            ad.loadAd(adData, activity, listener);
            idle();
            if (ad.isAdAvailable(adData)) ad.showAd(adData, activity, listener);
            idle();
        } else {
            LevelPlayBaseRewardedVideo<LevelPlayBaseAdapter> ad = (LevelPlayBaseRewardedVideo<LevelPlayBaseAdapter>) adUnit;
            ad.setNetworkAdapter(network);
            if (adData.getServerData() != null) ad.collectBiddingData(adData, activity, listener);
            ad.loadAd(adData, activity, listener);
            idle();
            if (ad.isAdAvailable(adData)) ad.showAd(adData, activity, listener);
            idle();
        }
    }

    private static Object adUnit(String adUnitClass) throws Exception {
        // getConstructor finds only a public constructor taking NetworkSettings, so every ad unit
        // class needs one. Each call passes a new default NetworkSettings.
        return Class.forName(P + adUnitClass).getConstructor(NetworkSettings.class).newInstance(new NetworkSettings());
    }

    private static void idle() {
        // Runs the tasks already due on the main looper; work on other threads is not waited for.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
