/*
 * Serves as the default uncaught-exception handler. It turns file logging on, writes the stack
 * trace under a fixed tag (and, for a BusinessException, its request and body), then flushes. On
 * the main thread a BusinessException is only printed, while other errors go to the previous
 * handler. On any other thread the error is reported together with the current account's user id,
 * and the previous handler is not called.
 */
package app.monitor

import android.os.Looper
import android.util.Log
import app.crash.CrashReporter
import app.filter.CrashStateHolder
import app.log.Logger2
import app.exception.BusinessException
import app.service.findBlock
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount

internal class CrashReportHandler(
    private val defaultHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread?, e: Throwable?) {
        val handler = defaultHandler
        if (e != null) {
            // Turns logging on when it is off or unset, so the entries below are written.
            if (Logger2.xlogEnabled != true) {
                Logger2.xlogEnabled = true
                CrashStateHolder.flushEnabled = true
                CrashStateHolder.refresh()
            }
            Logger2.errorTagged("COFILE_ERROR", Log.getStackTraceString(e))
            if (e is BusinessException) {
                Logger2.errorTagged("COFILE_ERROR", e.request.toString())
                Logger2.errorTagged("COFILE_ERROR", e.request?.body.toString())
            }
            // Flushes now because the previous handler may end the process.
            Logger2.flush()
        }


        // Only main-thread errors that are not BusinessException reach the previous handler.
        if (thread == Looper.getMainLooper().thread) {
            if (e is BusinessException) {
                e.printStackTrace()
            } else {
                handler?.uncaughtException(thread, e)
            }
        } else {
            if (e is BusinessException) {
                e.printStackTrace()
            }
            CrashReporter.reportCrash(
                thread, e, findBlock<IBAccount>().userId, null
            )
        }
    }
}
