// Stand-in for the RMonitor performance SDK's report queue (report, an SDK-internal package as the code names it):
// reports are accepted and sent nowhere; its handler runs on a real worker thread.
package report

import android.os.Handler
import android.os.HandlerThread

object ReportSink {
    private val sinkHandler: Handler by lazy { Handler(HandlerThread("RMonitor_report").apply { start() }.looper) }

    fun getHandler(): Handler = sinkHandler

    @JvmOverloads
    fun reportNow(data: Any?, callback: Any? = null) {
    }

    fun submit(record: Any?) {
    }
}
