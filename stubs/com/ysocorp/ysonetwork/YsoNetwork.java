// Stand-in for the YSO Network SDK (an ad network SDK that cannot be had here): a bid payload is the
// ad, one that says "nofill" gets NoFill, loads before init get NotInitialized. It shows nothing: a
// show of a loaded ad displays and closes it completed; a show of no ad, or on a finishing activity,
// closes it undisplayed. Its signal is the app as base64 JSON, none before init.
package com.ysocorp.ysonetwork;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.view.View;
import com.ysocorp.ysonetwork.enums.YNEnumActionError;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

public final class YsoNetwork {
    public interface ActionLoad {
        void onLoad(YNEnumActionError error);
    }

    public interface ActionDisplay {
        void onDisplay(View view);

        void onClose(boolean display, boolean complete);

        void onClick();
    }

    private static String packageName;
    private static final Set<String> loaded = new HashSet<>();

    private YsoNetwork() {
    }

    public static String getVersion() {
        return "0.0-stand-in";
    }

    public static void initialize(Context context) {
        packageName = context.getPackageName();
    }

    public static String getSignal() {
        if (packageName == null) return null;
        try {
            byte[] json = new JSONObject().put("app", packageName).toString().getBytes(StandardCharsets.UTF_8);
            return Base64.encodeToString(json, Base64.NO_WRAP);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void interstitialLoad(String key, String json, ActionLoad action) {
        load("interstitial/" + key, json, action);
    }

    public static void interstitialShow(String key, ActionDisplay action, Activity activity) {
        show("interstitial/" + key, action, activity);
    }

    public static void rewardedLoad(String key, String json, ActionLoad action) {
        load("rewarded/" + key, json, action);
    }

    public static void rewardedShow(String key, ActionDisplay action, Activity activity) {
        show("rewarded/" + key, action, activity);
    }

    private static void load(String slot, String json, ActionLoad action) {
        YNEnumActionError error = packageName == null ? YNEnumActionError.NotInitialized
                : json.contains("nofill") ? YNEnumActionError.NoFill : YNEnumActionError.None;
        if (error == YNEnumActionError.None) loaded.add(slot);
        if (action != null) action.onLoad(error);
    }

    private static void show(String slot, ActionDisplay action, Activity activity) {
        boolean display = loaded.remove(slot) && !activity.isFinishing();
        if (action == null) return;
        if (display) action.onDisplay(null);
        action.onClose(display, display);
    }
}
