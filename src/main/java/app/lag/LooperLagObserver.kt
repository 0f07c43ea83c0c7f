/*
 * Watches message dispatch on a Looper, collects stack samples per message and forwards slow
 * messages to dispatchListener. onDispatchStart opens a pooled LooperMonitorInfo on the stack
 * provider, and onDispatchEnd closes, processes and recycles it, so starts and ends must
 * alternate. The dispatching flag pairs them: a start rejected by the checker makes the matching
 * end skip its work and re-arm the flag.
 */
package app.lag

import android.os.Debug
import android.os.Looper
import android.os.SystemClock
import com.tencent.rmonitor.base.config.ConfigProxy
import com.tencent.rmonitor.base.thread.trace.QuickJavaThreadTrace
import com.tencent.rmonitor.common.logger.Logger
import config.StackConfig
import dispatch.DispatchChecker
import dispatch.DispatchListener
import looper.LooperObserver
import report.ReportSink
import stack.provider.DefaultStackProvider
import stack.provider.StackProvider
import stack.provider.ThreadTraceSampler
import stack.provider.TraceParams
import sysinfo.DeviceInfo2
import sysinfo.ThreadInfo

class LooperLagObserver(var lagParam: TraceParams) : LooperObserver, DispatchListener {
    var stackProvider: StackProvider
    var looper: Looper? = null
    var threadName: String? = null
    var dispatchChecker: DispatchChecker? = null
    var dispatchListener: DispatchListener? = null
    var dispatching = true

    init {
        val config = ConfigProxy.getConfig().a(102).config
        // The sampler is chosen only when there is a StackConfig, a random draw falls below its
        // probability and QuickJavaThreadTrace.g is true. For example, probability 0.1 passes
        // about one construction in ten. Every other case uses DefaultStackProvider.
        stackProvider = if (config is StackConfig && Math.random() < config.probability) {
            // the quick provider is created first; it is only used when the quick trace is available
            val sampler = ThreadTraceSampler()
            if (QuickJavaThreadTrace.g) {
                Logger.f.d("RMonitor_looper_Observer", "getStackProvider, QuickStackProvider")
                sampler
            } else {
                DefaultStackProvider()
            }
        } else {
            DefaultStackProvider()
        }
    }

    override fun onDispatchStart(msg: String, l: Long) {
        // A missing checker counts as a rejection, so no message is monitored until
        // dispatchChecker is set.
        dispatching = dispatchChecker?.check() ?: false
        if (!dispatching) {
            return
        }
        val stackProvider = stackProvider
        if (!stackProvider.isPrepared()) {
            Logger.f.d("RMonitor_looper_BaseStackProvider", "dispatch start fail because provide is not prepared.")
            return
        }
        if (!stackProvider.stackNormal.get()) {
            stackProvider.reset()
            Logger.f.d("RMonitor_looper_BaseStackProvider", "dispatch start fail because stack trace not normal.")
            return
        }
        val currentInfo: LooperMonitorInfo? = stackProvider.currentInfo
        // An info still open here means the previous end never arrived, so it is recycled before a
        // new one is taken from the pool.
        if (currentInfo != null) {
            Logger.f.w("RMonitor_looper_BaseStackProvider", "last msg not call dispatchEnd, key: " + currentInfo.key)
            LooperMonitorInfo.pool().recycle(currentInfo)
        }
        stackProvider.currentInfo = LooperMonitorInfo.pool().obtain(LooperMonitorInfo::class.java) as LooperMonitorInfo?
        val currentInfo2: LooperMonitorInfo? = stackProvider.currentInfo
        if (currentInfo2 != null) {
            // The key is the uptime at dispatch start, and it is what the unmatched-end warning
            // above prints.
            currentInfo2.key = SystemClock.uptimeMillis()
            currentInfo2.deviceInfo = DeviceInfo2.collect()
            currentInfo2.threadInfo = ThreadInfo.capture()
            currentInfo2.threadId = stackProvider.looperThreadId
            currentInfo2.threadName = stackProvider.looperThreadName
            currentInfo2.stack.setSamples(stackProvider.samples)
            stackProvider.onSampleEnd(currentInfo2)
        }
    }

    override fun onDispatchEnd(msg: String, l: Long, f2: Long) {
        // The start was rejected for this message, so nothing was opened and only the flag is
        // re-armed.
        if (!this.dispatching) {
            this.dispatching = true
            return
        }
        val stackProvider = stackProvider
        if (!stackProvider.isPrepared()) {
            Logger.f.i("RMonitor_looper_BaseStackProvider", "dispatch end fail because provide is not prepared.")
        } else {
            stackProvider.currentInfo?.also { Info->
                Info.endTime = f2
                stackProvider.processCollectInfo(Info, l, f2)
                LooperMonitorInfo.pool().recycle(Info)
            }
            // This is cleared even when no info was open, so the next start finds no leftover.
            stackProvider.currentInfo = null
        }
        this.dispatching = true
    }

    override fun isOpen() {
    }

    override fun onAfterStack(Info: LooperMonitorInfo?) {
        if (Debug.isDebuggerConnected()) {
            Logger.f.d("RMonitor_looper_Observer", "onAfterStack, in debugger mode.")
        } else if (Info != null && Info.endTime > this.lagParam.thresholdMs) {
            // dispatchListener is read on the ReportSink handler when the posted task runs, not at
            // post time; if it is null then, nothing is called.
            ReportSink.getHandler().post { dispatchListener?.onAfterStack(Info) }
        }
    }
}
