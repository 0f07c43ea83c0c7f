// Stand-in for the RMonitor performance SDK (com.tencent.rmonitor): plain stand-in that monitors and sends nothing.
// Its logger writes to logcat; f is the instance under the name the code uses.
package com.tencent.rmonitor.common.logger

import android.util.Log

object Logger {
    @JvmField
    val f: Logger = this

    /** Whether debug logging is on. */
    @JvmField
    var c: Boolean = false

    private fun line(args: Array<out String?>) = args.drop(1).joinToString("")

    fun d(vararg args: String?) = Log.d(args.firstOrNull() ?: "RMonitor", line(args))
    fun i(vararg args: String?) = Log.i(args.firstOrNull() ?: "RMonitor", line(args))
    fun w(vararg args: String?) = Log.w(args.firstOrNull() ?: "RMonitor", line(args))
    fun e(vararg args: String?) = Log.e(args.firstOrNull() ?: "RMonitor", line(args))

    /** Logs a throwable. */
    fun b(tag: String, t: Throwable) = Log.e(tag, t.toString(), t)
}
