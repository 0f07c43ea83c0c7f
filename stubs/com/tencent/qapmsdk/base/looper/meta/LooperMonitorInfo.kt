// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
// One main-looper message being watched for lag, from a small pool.
package com.tencent.qapmsdk.base.looper.meta

import com.tencent.qapmsdk.base.looper.listener.LooperListener
import org.json.JSONObject

class LooperMonitorInfo {
    private var startTime = 0L
    private var endTime = 0L
    private var cpuTime = 0L
    private var extended = false
    private var scene = ""
    private var listener: LooperListener? = null
    private var report: JSONObject? = null

    fun startTime() = startTime
    fun setStartTime(value: Long) { startTime = value }
    fun endTime() = endTime
    fun setEndTime(value: Long) { endTime = value }
    fun cpuTime() = cpuTime
    fun setCpuTime(value: Long) { cpuTime = value }
    fun isExtended() = extended
    fun setExtended(value: Boolean) { extended = value }
    fun scene() = scene
    fun setScene(value: String) { scene = value }
    fun listener() = listener
    fun setListener(value: LooperListener?) { listener = value }
    fun report() = report
    fun setReport(value: JSONObject?) { report = value }

    /** The report's stack, if a report with one was built. */
    fun stack(): JSONObject? = report?.optJSONObject("stack")

    /** A copy that stays as it is while this one is reused. */
    fun snapshot(): LooperMonitorInfo = LooperMonitorInfo().also {
        it.startTime = startTime; it.endTime = endTime; it.cpuTime = cpuTime; it.extended = extended
        it.scene = scene; it.listener = listener; it.report = report
    }

    internal fun clear() {
        startTime = 0; endTime = 0; cpuTime = 0; extended = false; scene = ""; listener = null; report = null
    }

    object LooperMonitorInfoPool {
        private val pool = ArrayDeque<LooperMonitorInfo>()

        @Synchronized
        fun obtain(): LooperMonitorInfo? = pool.removeLastOrNull() ?: LooperMonitorInfo()

        @Synchronized
        fun recycle(info: LooperMonitorInfo?) {
            if (info == null) return
            info.clear()
            if (pool.size < 20) pool.addLast(info)
        }
    }
}
