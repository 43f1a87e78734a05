// Stand-in for the kids-ad SDK (tv.superawesome.*, with its renamed an/xm packages): only what the project names.
package tv.superawesome.sdk.publisher;

import android.util.Log;

import org.json.JSONObject;

/** The SDK's event tracker: logs each event it is given. */
public class c {
    public void b(String key, JSONObject payload) {
        Log.d("SuperAwesome", key + " | " + payload);
    }
}
