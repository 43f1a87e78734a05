package media.util

import android.content.res.Configuration

object ConfigUtil {
    /**
     * The parts of a configuration that change which resource a URI resolves to: night mode,
     * density and locales.
     */
    fun configurationKey(configuration: Configuration): String =
        "${configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK}-" +
            "${configuration.densityDpi}-${configuration.locales.toLanguageTags()}"
}
