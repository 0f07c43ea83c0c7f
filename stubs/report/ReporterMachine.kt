// Stand-in for the RMonitor performance SDK's report scheduler (report, an SDK-internal package as the code names it):
// runs the scheduled tasks on its worker thread; there is no cache reporter, as nothing is sent.
package report

class CacheReporter(val reportTask: Runnable)

object ReporterMachine {
    @Volatile
    var isStarted: Boolean = false
    var cacheReporter: CacheReporter? = null

    fun reportDelay(task: Runnable, delayMs: Long) {
        isStarted = true
        ReportSink.getHandler().postDelayed(task, delayMs)
    }
}
