/*
 * Tells whether the device runs API level Q or newer.
 */
package app.ads

import android.os.Build
import domain.AndroidVersion

class DefaultAndroidVersion : AndroidVersion {
    override fun isAtLeastQ(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
