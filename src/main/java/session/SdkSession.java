/*
 * Builds the values the SDK's events carry from the application context and the base URL given at
 * construction. getConnectionType reads the active network's capabilities and checks Wi-Fi before
 * cellular, so a network with both transports reports CONNECTION_WIFI. A missing
 * ConnectivityManager or missing capabilities gives CONNECTION_UNKNOWN.
 */
package session;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.webkit.WebSettings;

import java.security.SecureRandom;

/** What the kids-ad SDK's events say about the app and device, and where they are sent. */
public class SdkSession {
    /**
     * Codes returned by getConnectionType.
     */
    public static final int CONNECTION_UNKNOWN = 0;
    public static final int CONNECTION_WIFI = 1;
    public static final int CONNECTION_CELLULAR = 2;
    public static final int CONNECTION_OTHER = 3;

    private final Context context;
    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();

    public SdkSession(Context context, String baseUrl) {
        // Only the application context is kept, so an Activity passed in is not held by the
        // session.
        this.context = context.getApplicationContext();
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getVersion() {
        return tv.superawesome.sdk.publisher.a0_2.b();
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    /** A cache buster for each event. */
    public int getRandomValue() {
        // The bound is exclusive, so the value runs from 0 to Integer.MAX_VALUE - 1 and is never
        // negative.
        return random.nextInt(Integer.MAX_VALUE);
    }

    public String getUserAgent() {
        return WebSettings.getDefaultUserAgent(context);
    }

    public int getConnectionType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (capabilities == null) {
            return CONNECTION_UNKNOWN;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return CONNECTION_WIFI;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return CONNECTION_CELLULAR;
        }
        return CONNECTION_OTHER;
    }
}
