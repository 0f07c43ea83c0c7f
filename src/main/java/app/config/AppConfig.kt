/*
 * Central holder for app-wide configuration: init stores the Application, which getBooleanPref,
 * isPrivacyAgreementHidden and getPrivacy then pass to LocalConfigManager, so init must run before
 * any of them. The version name is cached in AppVersion.packageInfo, the SDK version comes from
 * sdkInfo, and the server check lazily loads ServerConfig.serverUrl from AppEnv.envSp and compares
 * it with AppEnv.publicServerList.
 */
package app.config

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import app.config2.AppVersion
import app.config2.ConfigManager
import app.env.AppEnv
import app.lag.ServerConfig
import app.localconfig.LocalConfigManager
import com.google.gson.Gson
import com.tencent.cofile.R
import com.tencent.dcloud.common.config.localconfig.Privacy

object AppConfig {
    val strokeWidthAttrs = intArrayOf(
        R.attr.stroke_Width,
    )

    val lottieAttrs = intArrayOf(
        R.attr.lottie_autoPlay,
        R.attr.lottie_cacheComposition,
        R.attr.lottie_colorFilter,
        R.attr.lottie_enableMergePathsForKitKatAndAbove,
        R.attr.lottie_fallbackRes,
        R.attr.lottie_fileName,
        R.attr.lottie_imageAssetsFolder,
        R.attr.lottie_loop,
        R.attr.lottie_progress,
        R.attr.lottie_rawRes,
        R.attr.lottie_renderMode,
        R.attr.lottie_repeatCount,
        R.attr.lottie_repeatMode,
        R.attr.lottie_scale,
        R.attr.lottie_speed,
        R.attr.lottie_url
    )

    var sdkInfo: ConfigManager? = null

    /**
     * Reading this before init has run throws UninitializedPropertyAccessException.
     */
    lateinit var application: Application

    fun init(application: Application) {
        this.application = application
    }

    @Volatile
    var instance: ConfigHolder? = null

    /**
     * The package info is fetched once and cached in AppVersion.packageInfo; if the lookup fails,
     * the cache stays null and an empty string is returned.
     */
    fun getVersionName(context: Context): String {
        try {
            if (AppVersion.packageInfo == null) {
                AppVersion.packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return AppVersion.packageInfo?.versionName ?: ""
    }

    fun getBooleanPref(key: String): Boolean? {
        // Only the exact strings "true" and "false" give a value, so "TRUE" or a missing key gives
        // null.
        return LocalConfigManager.getValue(application, key)?.toBooleanStrictOrNull()
    }

    /**
     * Uses sdkInfo's channel only when sdkInfo is set and the channel is non-empty, otherwise the
     * fixed default.
     */
    fun getSdkVersion() = if (sdkInfo != null && sdkInfo!!.channel.isNotEmpty()) sdkInfo!!.channel else "2210000"

    /**
     * A missing "privacy" key or JSON that fails to parse gives a default Privacy().
     */
    fun getPrivacy(): Privacy {
        val json = LocalConfigManager.getValue(application, "privacy")
        return json?.let {
            runCatching {
                Gson().fromJson(it, Privacy::class.java)
            }.getOrNull()
        } ?: Privacy()
    }

    fun isPrivacyAgreementHidden() = getBooleanPref("hidePrivacyAgreement") ?: false

    fun isNonPublicServer(): Boolean {
        // The stored value defaults to "", which is cached as non-null, so envSp is read at most
        // once.
        if (ServerConfig.serverUrl == null) {
            ServerConfig.serverUrl = AppEnv.envSp.getString("server", "")
        }
        val url = ServerConfig.serverUrl
        return if (url.isNullOrEmpty()) {
            false
        } else !AppEnv.publicServerList.contains(url)
    }

    fun hasNonPublicServer(): Boolean {
        return isNonPublicServer()
    }
}
