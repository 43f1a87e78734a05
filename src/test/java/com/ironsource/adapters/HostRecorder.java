/*
 * Records each listener callback the adapters make as a short string in calls, in arrival order,
 * so a test can compare the whole exchange against one expected list. All callbacks go through
 * add. onSuccess also keeps its map in biddingData, which auction reads, so auction needs a token
 * first and throws NullPointerException while biddingData is null.
 */
package com.ironsource.adapters;

import android.view.View;
import android.widget.FrameLayout;
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.mediationsdk.bidding.BiddingDataCallback;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/** Plays the mediation host's listeners: records each callback, and prints it when asked. */
public class HostRecorder implements RewardedVideoAdListener, BannerAdListener, NetworkInitializationListener, BiddingDataCallback {
    public final List<String> calls = new ArrayList<>();
    /**
     * Tests set this back to null so they can wait for the next token.
     */
    public Map<String, Object> biddingData;
    private final boolean print;

    public HostRecorder(boolean print) {
        this.print = print;
    }

    /**
     * keyValues alternate key and value. For example, adData("bid-1", "slotId", "s1") gives
     * serverData "bid-1" and config {slotId=s1}. An odd count throws
     * ArrayIndexOutOfBoundsException at keyValues[i + 1].
     */
    public static AdData adData(String serverData, String... keyValues) {
        Map<String, Object> config = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) config.put(keyValues[i], keyValues[i + 1]);
        return new AdData(serverData, config, new HashMap<>());
    }

    /** The mediation server's auction: sends the bidding token to the bidder, gives the won bid's ad (the serverData). */
    public String auction(String bidderUrl) throws Exception {
        HttpURLConnection bidder = (HttpURLConnection) new URL(bidderUrl).openConnection();
        // With output enabled, the request goes out as a POST whose body is the token in UTF-8.
        bidder.setDoOutput(true);
        try (OutputStream out = bidder.getOutputStream()) {
            out.write(biddingData.get("token").toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = bidder.getInputStream()) {
            JSONObject response = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Returns adm of the first bid in the first seatbid. A missing key or an empty array
            // throws JSONException.
            return response.getJSONArray("seatbid").getJSONObject(0).getJSONArray("bid").getJSONObject(0).getString("adm");
        }
    }

    private void add(String call) {
        calls.add(call);
        if (print) System.out.println("  host <- " + call);
    }

    /**
     * Failure entries keep the type and code but drop the message, so expected lists pin codes
     * only.
     */
    @Override public void onAdLoadSuccess() { add("loaded"); }
    @Override public void onAdLoadSuccess(View adView, FrameLayout.LayoutParams layoutParams) { add("bannerLoaded"); }
    @Override public void onAdLoadFailed(AdapterErrorType type, int code, String message) { add("loadFailed " + type + " " + code); }
    @Override public void onAdOpened() { add("opened"); }
    @Override public void onAdClosed() { add("closed"); }
    @Override public void onAdClicked() { add("clicked"); }
    @Override public void onAdShowFailed(int code, String message) { add("showFailed " + code); }
    @Override public void onAdRewarded() { add("rewarded"); }
    @Override public void onInitSuccess() { add("initSuccess"); }
    @Override public void onInitFailed(int code, String message) { add("initFailed " + code); }
    /**
     * The map is stored before the entry is added, so by the time the token entry appears,
     * biddingData is already set.
     */
    @Override public void onSuccess(Map<String, Object> data) { biddingData = data; add("token " + data.get("token")); }
    @Override public void onFailure(String message) { add("biddingFailed"); }
}
