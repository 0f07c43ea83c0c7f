/*
 * Samples the main thread's stack while a looper message dispatch runs, and reports dispatches
 * that are slow. dispatchStart takes a pooled LooperMonitorInfo and attaches a StackRecorder keyed
 * by the start time. It then posts a sampling message to the monitor looper, and that message
 * re-posts itself every 49 ms until the timeout. dispatchEnd cancels the sampling; if the dispatch
 * reached the lag threshold or extended mode is on, it posts a snapshot to finishMonitoring, which
 * turns the recorder's samples into a JSON report for a listener. Recorders are recycled on a
 * separate looper, and the backlog of live and pending recorders decides whether new dispatches
 * are monitored at all.
 */
package com.tencent.qapmsdk.base.looper.observer

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import com.tencent.qapmsdk.base.config.PerfConfig
import com.tencent.qapmsdk.base.looper.listener.LooperListener
import com.tencent.qapmsdk.base.looper.meta.LooperMonitorInfo
import com.tencent.qapmsdk.base.looper.meta.StackRecorder
import com.tencent.qapmsdk.base.looper.meta.StackSample
import com.tencent.qapmsdk.common.logger.Logger
import com.tencent.qapmsdk.common.scene.SceneResolver
import com.tencent.qapmsdk.common.thread.LooperThreads
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONArray
import org.json.JSONObject

object LooperObserver : Handler.Callback {

    private val mainThread = Looper.getMainLooper().thread
    private val mainThreadName = mainThread.name
    private val mainThreadId = mainThread.id

    /**
     * Sampling window in ms, counted from dispatch start; setExtendedTimeout switches it between
     * 3000 and 10000.
     */
    private var stackTimeoutMs = 3000L

    /**
     * One counter shared by all dispatches, reset to zero in attachRecorder and again on the
     * monitor thread at the first sample of each new dispatch.
     */
    private var sliceIndex = 0

    /**
     * Start time of the dispatch that was sampled last.
     */
    private var sampledStartTime = 0L

    private var looperListener: LooperListener? = null
    private val handler: Handler = Handler(LooperThreads.getMonitorLooper(), this)

    /**
     * The dispatch being monitored now, set by dispatchStart and cleared once dispatchEnd hands it
     * on.
     */
    private var info: LooperMonitorInfo? = null

    /**
     * Recorders keyed by dispatch start time, so each start time maps to one recorder.
     */
    private val records = ConcurrentHashMap<Long, StackRecorder>()

    /**
     * posted counts recorders queued for recycling and recorded counts those already recycled;
     * their difference is the backlog that updateStackTraceFlag reads.
     */
    private val posted = AtomicInteger(0)
    private val recorded = AtomicInteger(0)

    private val extended = AtomicBoolean(false)
    private val enabled = AtomicBoolean(true)

    @Volatile
    private var scene: String = ""

    /**
     * Uses hysteresis: tracing is turned off above 20 live recorders or 100 pending recycles, and
     * back on only once both fall below 10 and 50. Between those bounds the flag keeps its value,
     * so 15 recorders with 30 pending changes nothing.
     */
    private fun updateStackTraceFlag() {
        val recorderCount = records.size
        val recorderEventCount = posted.get() - recorded.get()

        if (recorderCount > 20 || recorderEventCount > 100) {
            markStackTrace(false)
        } else if (recorderCount < 10 && recorderEventCount < 50) {
            markStackTrace(true)
        }
    }

    /**
     * Runs on the monitor looper; returning false lets the Handler's own handleMessage run as
     * well.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            MSG_TAKE_SNAPSHOT_PER_SLICE -> {
                sampleStack(msg.obj as LooperMonitorInfo)
            }
            MSG_DISPATCH_END -> {
                msg.obj?.let { finishMonitoring(it as LooperMonitorInfo, true) }
            }
        }
        return false
    }

    fun startObserving() {
        enabled.set(true)
    }

    /**
     * Each call records one snapshot and schedules the next, so sampling goes on until the timeout
     * passes, the main thread dies, or dispatchEnd removes the pending message.
     */
    private fun sampleStack(targetInfo: LooperMonitorInfo) {
        // 大于卡顿超时时间，不再进行采样记录
        if (SystemClock.uptimeMillis() - targetInfo.startTime() > stackTimeoutMs) {
            return
        }
        if (mainThread.isAlive) {
            // 获取当前堆栈index所属的场景
            // 优先使用用户主动设置的场景，其次是解析出的当前场景
            val sceneTmp = if (TextUtils.isEmpty(scene)) SceneResolver.getCurrentScene() else scene
            targetInfo.setScene(sceneTmp)
            if (targetInfo.startTime() != sampledStartTime) {
                sampledStartTime = targetInfo.startTime()
                sliceIndex = 0
            }
            // There is no recorder when StackRecorder.obtain returned null; the sample is then
            // dropped, but sliceIndex still advances.
            records[targetInfo.startTime()]?.record(
                sliceIndex,
                sceneTmp,
                mainThread.stackTrace
            )
            sliceIndex++

            val msg = Message.obtain()
            msg.obj = targetInfo
            msg.what = MSG_TAKE_SNAPSHOT_PER_SLICE
            handler.sendMessageDelayed(msg, LAG_TIMEOUT_SLICE_DURATION)
        }
    }

    fun setLooperListener(listener: LooperListener) {
        this.looperListener = listener
    }

    /**
     * If the pool yields no recorder, the dispatch is still timed but collects no stack samples.
     */
    private fun attachRecorder(monitorInfo: LooperMonitorInfo) {
        StackRecorder.obtain()?.let { recorder ->
            records[monitorInfo.startTime()] = recorder
        }
        sliceIndex = 0
    }

    /**
     * Skipped while updateStackTraceFlag has throttled tracing or after stopObserving; otherwise
     * the first sample is taken one slice after beginTime is stored.
     */
    fun dispatchStart(beginTime: Long) {
        if (!stackTraceNormal.get()) {
            Logger.i(TAG, "dispatch start fail because stack trace not normal.")
            return
        }
        if (!enabled.get()) {
            Logger.i(TAG, "dispatch start fail because can't observer now.")
            return
        }
        // If the info pool is empty, info becomes null, and dispatchEnd then only notifies
        // stackListener with null.
        info = LooperMonitorInfo.LooperMonitorInfoPool.obtain()?.also {
            it.setStartTime(beginTime)
            attachRecorder(it)
            val msg = Message.obtain()
            msg.obj = it
            msg.what = MSG_TAKE_SNAPSHOT_PER_SLICE
            handler.sendMessageDelayed(msg, LAG_TIMEOUT_SLICE_DURATION)
        }
    }

    /**
     * Logs only real transitions, so repeated calls with an unchanged value stay quiet.
     */
    private fun markStackTrace(flag: Boolean) {
        val prevValue = stackTraceNormal.get()
        if (prevValue != flag) {
            stackTraceNormal.compareAndSet(prevValue, flag)
            Logger.i(TAG, "markStackTrace, pre: $prevValue, new: $flag")
        }
    }

    /**
     * In extended mode, calls without a stackListener return at once, so ordinary dispatch ends
     * are ignored.
     */
    fun dispatchEnd(beginTime: Long, cpuTime: Long, endTime: Long, stackListener: LooperListener?) {
        if (!enabled.get()) {
            Logger.i(TAG, "dispatch end fail because can't observer now.")
            return
        }
        var currentExtended = extended.get()
        if (currentExtended && stackListener == null) {
            return
        }

        info?.also {
            handler.removeMessages(MSG_TAKE_SNAPSHOT_PER_SLICE, it)
            val costTime = endTime - beginTime
            // With a 200 ms threshold, a 250 ms dispatch is posted for reporting, while a 150 ms
            // one only releases its recorder.
            if (costTime >= PerfConfig.BlamePluginConfig.lagThreshold || currentExtended) {
                it.setEndTime(endTime)
                it.setCpuTime(cpuTime)
                it.setExtended(currentExtended)
                stackListener?.also { s -> it.setListener(s) }

                val msg = Message.obtain()
                msg.what = MSG_DISPATCH_END
                // it goes back to the pool a few lines below, before this message is handled, so
                // the message carries snapshot() instead.
                msg.obj = it.snapshot()

                handler.sendMessageDelayed(msg, 0L)
            } else {
                finishMonitoring(it, false)
            }
            LooperMonitorInfo.LooperMonitorInfoPool.recycle(it)
            info = null
        } ?: stackListener?.onFinish(info)
    }

    /**
     * Removes the pending samples for the current info and returns it to the pool if it has a
     * start time.
     */
    fun stopObserving() {
        enabled.set(false)
        handler.removeMessages(MSG_TAKE_SNAPSHOT_PER_SLICE, info)
        info?.also { x ->
            if (x.startTime() != 0L) {
                LooperMonitorInfo.LooperMonitorInfoPool.recycle(x)
            }
        }
    }

    fun setScene(scene: String) {
        this.scene = scene
    }

    /**
     * Enabling drops the dispatch in progress and turns observing on. From then on, dispatchEnd
     * reports only calls that pass a stackListener.
     */
    fun setExtendedTimeout(enabled: Boolean) {
        if (enabled) {
            stackTimeoutMs = 10_000L
            handler.removeMessages(MSG_TAKE_SNAPSHOT_PER_SLICE, info)
            info?.also { x ->
                if (x.startTime() != 0L) {
                    LooperMonitorInfo.LooperMonitorInfoPool.recycle(x)
                    info = null
                }
            }
            startObserving()
        } else {
            stackTimeoutMs = 3000L
        }
        extended.set(enabled)
    }

    /**
     * isStop is true only for dispatches posted from dispatchEnd. In extended mode, or when
     * stack() is null, the report goes to the info's own listener, and otherwise to
     * looperListener. Fast, non-extended dispatches only release their recorder.
     */
    private fun finishMonitoring(monitorInfo: LooperMonitorInfo, isStop: Boolean) {
        val recorder = records.remove(monitorInfo.startTime())
        if (isStop || monitorInfo.isExtended()) {
            recorder?.flush {
                try {
                    monitorInfo.setReport(buildJson(it, monitorInfo.isExtended()))
                } catch (t: Throwable) {
                    monitorInfo.setReport(null)
                }
            }
            monitorInfo.stack()?.also { stack ->
                if (monitorInfo.isExtended()) {
                    monitorInfo.listener()?.onFinish(monitorInfo)
                } else {
                    looperListener?.onFinish(monitorInfo)
                }
            } ?: run {
                monitorInfo.listener()?.onFinish(monitorInfo)
            }
            LooperMonitorInfo.LooperMonitorInfoPool.recycle(monitorInfo)
        }

        // Recycling runs on the recycle looper; the two counters bracket it, so the backlog
        // shrinks only when the recycle has run, and the flag is checked again then.
        recorder?.also {
            posted.incrementAndGet()
            Handler(LooperThreads.getRecycleLooper()).post {
                StackRecorder.recycle(it)
                recorded.incrementAndGet()
                updateStackTraceFlag()
            }
        }
        updateStackTraceFlag()
    }

    /**
     * Builds {"stack":{"time_slices":[...]}} with one entry per sample that has a stack, holding
     * the main thread's name and id, a frame of call strings, and a duration of repeatCount times
     * 49. A sample repeated 3 times gives a duration of 147. Returns null when no sample had a
     * stack.
     */
    private fun buildJson(
        stackSamples: List<StackSample>,
        curExtended: Boolean
    ): JSONObject? {
        val timeSlices = JSONArray()
        stackSamples.forEach {
            val threadsArr = JSONArray()

            it.stack()?.let { stack ->
                val frameObj = JSONObject()
                val callsObj = JSONObject()

                // JSONObject.put returns the object itself, so callsObj becomes the value of
                // "frame".
                frameObj.put("frame", callsObj.put("calls", stackToJson(stack)))

                if (curExtended) {
                    frameObj.put("start_time", it.startTime())
                    frameObj.put("end_time", it.endTime())
                }

                val threadObj = JSONObject()
                threadObj.put("duration", it.repeatCount() * LAG_TIMEOUT_SLICE_DURATION)
                threadObj.put("repeat_count", it.repeatCount())
                threadObj.put("name", mainThreadName)
                threadObj.put("id", mainThreadId)

                threadsArr.put(frameObj)
                threadObj.put("threads", threadsArr)
                timeSlices.put(threadObj)
            }
        }

        return if (timeSlices.length() > 0) {
            val report = JSONObject()
            val stackObj = JSONObject()
            stackObj.put("time_slices", timeSlices)
            // put returns report, which becomes the value of this branch.
            report.put("stack", stackObj)
        } else {
            null
        }
    }

    private fun stackToJson(stack: Array<StackTraceElement>): JSONArray {
        val jsonArray = JSONArray()
        stack.forEach {
            jsonArray.put(it.toString())
        }
        return jsonArray
    }

    fun isExtendedTimeout(): Boolean {
        return extended.get()
    }
    /**
     * Delay in ms between samples, also used as the unit of a slice's duration in buildJson.
     */
    private const val LAG_TIMEOUT_SLICE_DURATION = 49L
    private const val MSG_TAKE_SNAPSHOT_PER_SLICE = 0x10
    private const val MSG_DISPATCH_END = 0x20
    private const val TAG = "QAPM_base_LooperObserver"

    /**
     * Cleared by updateStackTraceFlag when the backlog grows; while it is false, dispatchStart
     * ignores new dispatches.
     */
    private val stackTraceNormal = AtomicBoolean(true)
}
