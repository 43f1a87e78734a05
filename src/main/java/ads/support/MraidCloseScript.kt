/*
 * Exposes one shared JavaScript string that calls close on the page's MRAID object.
 */
package ads.support

import com.amazon.device.ads.s_2

abstract class MraidCloseScript protected constructor() : s_2(null) {
    companion object {
        /* mraid close script */
        val script: String = "window.mraid.close();"
    }
}
