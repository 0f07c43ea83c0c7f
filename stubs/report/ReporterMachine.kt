// Stand-in for the RMonitor performance SDK's report scheduler (report, an SDK-internal package as the code names it):
// runs the scheduled tasks on the report sink's worker thread; its cache reporter has nothing to send.
package report

import android.os.HandlerThread

class CacheReporter(val reportTask: Runnable)

object ReporterMachine {
    @Volatile
    var isStarted: Boolean = false
    val cacheReporter = CacheReporter(Runnable { })
    val reportThread = HandlerThread("RMonitor_reporter")

    fun reportDelay(task: Runnable, delayMs: Long) {
        ReportSink.getHandler().postDelayed(task, delayMs)
    }
}
