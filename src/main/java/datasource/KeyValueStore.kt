package datasource

import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's own preferences file.
 */
class KeyValueStore(context: Context) {
    val preferences: SharedPreferences =
        context.getSharedPreferences("adn_sdk_prefs", Context.MODE_PRIVATE)
}
