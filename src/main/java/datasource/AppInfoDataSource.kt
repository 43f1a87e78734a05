package datasource

import android.content.Context

/**
 * The host app's package name and version.
 */
class AppInfoDataSource(private val context: Context) {

    fun getPackageId(): String = context.packageName

    fun getBundleId(): String = context.packageName

    fun getPackageVersion(): String = getAppVersion()

    fun getAppVersion(): String = runCatching {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }.getOrNull() ?: ""
}
