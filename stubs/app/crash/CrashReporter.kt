// Stand-in for the crash-report SDK facade (crash, native and ANR reporter) that app.monitor sets
// up. The SDK and its upload server can't be had: this keeps the settings it is given and writes
// each reported crash to the Android log.
package app.crash

import android.content.Context
import android.util.Log

/** Hooks the crash SDK calls around a report; getExtraInfo is attached to each report. */
interface ReportCallback {
    fun onStart()
    fun getPayload(): ByteArray
    fun onStop()
    fun onFlush()
    fun getExtraInfo(): String
}

/** Which kinds of crash are caught, and the callback that adds to each report. */
class ReportConfig {
    var enableCrash = false
    var enableNative = false
    var enableAnr = false
    var callback: ReportCallback? = null
}

object CrashReporter {
    var model: String? = null
    var appId: String? = null
    var version: String? = null
    var userId: String? = null
    var config: ReportConfig? = null

    @JvmStatic
    fun setModel(context: Context, model: String?) { this.model = model }

    @JvmStatic
    fun setAppId(context: Context, appId: String) { this.appId = appId }

    @JvmStatic
    fun setVersion(context: Context, version: String) { this.version = version }

    @JvmStatic
    fun setUserId(context: Context, userId: String?) { this.userId = userId }

    @JvmStatic
    fun initReport(context: Context, sdkAppId: String, debug: Boolean, config: ReportConfig, delayMs: Long) {
        this.config = config
    }

    @JvmStatic
    fun reportCrash(thread: Thread?, e: Throwable?, userId: String?, extra: Map<String, String>?) {
        val callback = config?.callback
        callback?.onStart()
        Log.e("CrashReporter", "crash in ${thread?.name} user=$userId app=$appId version=$version " +
            "model=$model extra=${callback?.getExtraInfo()}", e)
        callback?.onStop()
    }
}
