// Stand-in for the HTTP DNS SDK's logger (dnslog, an SDK-internal package as the code names it): writes to logcat
// the lines at or above its level.
package dnslog

import android.util.Log

object HttpDnsLogger {
    private const val TAG = "HttpDns"

    /** The lowest android.util.Log priority written. */
    var level: Int = Log.WARN

    private fun write(priority: Int, format: String, args: Array<out Any?>) {
        if (priority >= level) {
            Log.println(priority, TAG, if (args.isEmpty()) format else String.format(format, *args))
        }
    }

    fun debug(format: String, vararg args: Any?) = write(Log.DEBUG, format, args)
    fun info(format: String, vararg args: Any?) = write(Log.INFO, format, args)
    fun warn(format: String, vararg args: Any?) = write(Log.WARN, format, args)
    fun error(format: String, vararg args: Any?) = write(Log.ERROR, format, args)
}
