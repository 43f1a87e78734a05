package ads.runtime;

import android.content.Context;

import datasource.KeyValueStore;

/**
 * Host-provided platform services.
 */
public interface SdkHostServices {

    /** Returns the context used by the SDK. */
    Context getContext();

    /**
     * This is passed to every AdJsonParser the runtime builds.
     */
    kotlinx.serialization.json.Json getJson();

    /**
     * It backs the privacy, session, referrer flag and cache data stores.
     */
    KeyValueStore getPrefs();
}
