// Stand-in for the Smaato SDK core (an ad network SDK that cannot be had here): keeps the publisher
// id given at init; the bid token is the app and publisher as base64 JSON, none before init.
package com.smaato.sdk.core;

import android.content.Context;
import android.util.Base64;
import java.nio.charset.StandardCharsets;
import org.json.JSONException;
import org.json.JSONObject;

public final class SmaatoSdk {
    private static String publisherId;
    private static String packageName;

    private SmaatoSdk() {
    }

    public static String getVersion() {
        return "0.0-stand-in";
    }

    public static void init(Context context, String publisherId) {
        SmaatoSdk.publisherId = publisherId;
        SmaatoSdk.packageName = context.getPackageName();
    }

    public static String getBidToken() {
        if (publisherId == null) return null;
        try {
            String json = new JSONObject().put("app", packageName).put("publisherId", publisherId).toString();
            return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
