/*
 * Caches the app's own PackageInfo in a shared static field and derives its version code from it,
 * choosing the long or int field by SDK level.
 */
package app.config2

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

object AppVersion {

    @JvmField
    var packageInfo: PackageInfo? = null

    @JvmStatic
    fun loadPackageInfo(context: Context) {
        try {
            // The lookup runs only while the cache is empty; a failed lookup leaves it null, so
            // the next call retries.
            if (packageInfo == null) {
                packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            }
        } catch (nameNotFoundException: PackageManager.NameNotFoundException) {
            nameNotFoundException.printStackTrace()
        }
    }

    @JvmStatic
    fun getVersionCode(context: Context): Long {
        loadPackageInfo(context)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // API 28 and up read longVersionCode; a null PackageInfo yields 0 on either path.
            packageInfo?.longVersionCode ?: 0L
        } else {
            packageInfo?.versionCode?.toLong() ?: 0L
        }
    }
}
