// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
// Its logger writes to logcat; instance and INSTANCE are the names the code reaches it by.
package com.tencent.qapmsdk.common.logger

import android.util.Log

object Logger {
    val instance: Logger get() = this

    private fun line(args: Array<out String?>) = args.drop(1).joinToString("")

    fun d(vararg args: String?) = Log.d(args.firstOrNull() ?: "QAPM", line(args))
    fun i(vararg args: String?) = Log.i(args.firstOrNull() ?: "QAPM", line(args))
    fun w(vararg args: String?) = Log.w(args.firstOrNull() ?: "QAPM", line(args))
    fun e(vararg args: String?) = Log.e(args.firstOrNull() ?: "QAPM", line(args))
    fun e(tag: String, message: String, t: Throwable?) = Log.e(tag, message, t)
    fun exception(tag: String, t: Throwable?) = Log.e(tag, t?.toString() ?: "", t)
    fun exception(tag: String, message: String, t: Throwable?) = Log.e(tag, message, t)
    fun exceptionWithMessage(tag: String, message: String, t: Throwable?) = Log.e(tag, message, t)
}
