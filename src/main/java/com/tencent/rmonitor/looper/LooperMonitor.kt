/*
 * Watches the main thread's Looper for lag and reports slow messages with their stacks. start
 * checks the sampling limit for plugin id 102, builds a LooperLagObserver with the configured
 * threshold and prepares its stack provider on the main thread. It then posts a start task to the
 * looper through a handler, and stop posts a stop task and tears the provider down. pause and
 * resume set a state flag that isCollectEnabled combines with sampling, and the observer is given
 * this monitor as both its callback and its sampling check. reportLooperData notifies listeners,
 * decides by sampling whether to upload, and can also send an SLA event with collection averages.
 */
package com.tencent.rmonitor.looper

import android.os.Looper
import com.tencent.bugly.common.privacy.PrivacyInformation
import com.tencent.rmonitor.base.meta.LooperMeta
import com.tencent.rmonitor.base.plugin.monitor.RMonitorPlugin
import com.tencent.rmonitor.common.logger.Logger
import config.ConfigCenter
import dispatch.DispatchChecker
import dispatch.DispatchListener
import handler.LooperHandlerProvider
import handler.LooperStartTask
import handler.LooperStopTask
import app.lag.LooperLagObserver
import app.lag.LooperMonitorInfo
import app.lag.ServerConfig
import listener.ListenerRegistry
import report.ReportSink
import config.toggle.PluginSampler
import sla.SlaEvent
import sla.SlaEventSender
import sla.StackCollectSwitch
import stack.provider.TraceParams
import stats.LooperStatistics

class LooperMonitor : RMonitorPlugin(), DispatchListener, DispatchChecker {
    /**
     * Stays 0 until the first start, pause or resume, becomes 1 after pause and 2 when resumed;
     * only 2 makes isResumed and isCollectEnabled true.
     */
    private var state = 0
    private var sampler: LooperLagObserver? = null
    /**
     * Blocks a second start, and is cleared by stop and by a start refused by the sampling limit.
     */
    private var started = false

    /**
     * Lag parameters shared with the observer; start writes the threshold here before the observer
     * is built from it.
     */
    private val lagParam = TraceParams()

    override fun getPluginName(): String {
        return "looper_stack"
    }

    override fun start() {
        // A refused start reports start event code 1 and leaves the plugin stopped.
        if (!PluginSampler.isUnderLimit(102)) {
            Logger.i("RMonitor_looper_Monitor", "start, can not collect")
            started = false
            notifyPluginStartedEvent(1, "can not collect")
            return
        }

        if (started) {
            Logger.i("RMonitor_looper_Monitor", "has started yet.")
            return
        }

        Logger.i("RMonitor_looper_Monitor", "start")

        lagParam.thresholdMs = PluginSampler.getThreshold(102).toLong()

        val observer = LooperLagObserver(lagParam)
        sampler = observer
        val mainLooper = Looper.getMainLooper()
        observer.looper = mainLooper
        observer.looperName = mainLooper.thread.name
        observer.callback = this

        // 准备主线程的堆栈采集
        val stackProvider = observer.stackProvider
        val thread = mainLooper.thread
        val param = observer.lagParam
        stackProvider.threadName = thread.name
        stackProvider.threadId = thread.id.toString()
        stackProvider.thread = thread
        stackProvider.lagParamHolder.update(param)
        // prepared holds whether prepare succeeded; stop sets it back to false.
        stackProvider.prepared = stackProvider.prepare(observer)
        Logger.i("RMonitor_looper_BaseStackProvider", "prepare stack provider, [${stackProvider.prepared}]")

        // The monitor itself answers isCollectEnabled for the observer.
        observer.sampling = this
        // Start work is posted onto the looper instead of run here; if create returns null,
        // nothing is posted.
        observer.looper?.let { looper ->
            LooperHandlerProvider.create(looper, true)?.post(
                LooperStartTask(
                    looper,
                    observer
                )
            )
        }
        Logger.i("RMonitor_looper_Observer", "prepare, looperName[${observer.looperName}]")

        LooperStatistics.getInstance().onStart(102)

        started = sampler != null

        if (started) {
            notifyPluginStartedEvent(0, null)
        } else {
            notifyPluginStartedEvent(2, "looperObserver is null")
        }

        // 仅在初始状态下启动时，把状态置为resume状态
        synchronized(state) {
            // A start that follows a pause keeps state 1, so the plugin stays paused until resume.
            if (state == 0) {
                state = 2
            }
        }
    }

    override fun stop() {
        Logger.i("RMonitor_looper_Monitor", "stop")

        // The stop task is posted before looper is cleared, and it is given the looper it needs.
        sampler?.let {
            it.looper?.let { looper ->
                LooperHandlerProvider.create(looper, false)?.post(
                    LooperStopTask(
                        looper,
                        it
                    )
                )
            }
            it.looper = null

            val stackProvider = it.stackProvider
            stackProvider.prepared = false
            stackProvider.stopCollect()
            stackProvider.thread = null
            Logger.i("RMonitor_looper_BaseStackProvider", "stop")

            Logger.i("RMonitor_looper_Observer", "stop, looperName[${it.looperName}]")
        }
        // Clearing sampler lets a later start build a fresh observer.
        sampler = null

        LooperStatistics.getInstance().onStop(102)
        started = false
        notifyPluginStoppedEvent()
    }

    override fun pause() {
        synchronized(state) {
            state = 1
        }
    }

    override fun resume() {
        synchronized(state) {
            state = 2
        }
    }

    override fun isStarted(): Boolean {
        return started
    }

    override fun isResumed(): Boolean {
        return state == 2
    }

    override fun reportLooperData(info: LooperMonitorInfo?) {
        if (info == null) {
            return
        }

        // Only entries with a stack become report data, and listeners see them even when sampling
        // later drops the upload.
        if (info.stackInfo != null) {
            try {
                val reportData = ServerConfig.buildReportData(info)
                // 回调给第三方的监听器
                val meta = LooperMeta(reportData.params, info.threadId, info.threadName)
                for (listener in ListenerRegistry.listeners()) {
                    listener.onBeforeReport(meta)
                }

                // With a ratio of 0.3, Math.random() falls below it about 30% of the time; a
                // missing config gives 0, and being over the limit gives false, so neither
                // uploads.
                val random = if (PluginSampler.isUnderLimit(102)) {
                    val config = ConfigCenter.getPluginConfig(102)
                    val sampleRate = config?.samplingConfig?.eventSampleRatio ?: 0f
                    Math.random() < sampleRate
                } else {
                    false
                }
                if (random) {
                    ReportSink.reportNow(reportData)
                } else {
                    Logger.i("RMonitor_looper_report", "miss report for sampling. [ThreadName: ${info.threadName}, CostInMs: ${info.costInMs}, Scene: ${info.scene}, Foreground: ${info.isForeground}]")
                }
            } catch (t: Throwable) {
                Logger.w("RMonitor_looper_report", "looper data may be error, $t")
            }
        }

        val collectSwitch = StackCollectSwitch.Holder.instance
        collectSwitch.refresh()
        if (collectSwitch.isOn("RMLooperStackCollectStack")) {
            val report = SlaEvent("RMLooperStackCollectStack")
            // Zero samples give averages of 0; for example totalStackDepth 300 over 10 samples
            // gives 30.0, and totalCostMs 50 over 10 gives 5 by integer division.
            val avgStackDepth: Double =
                if (info.sampleCount > 0) 1.0 * info.totalStackDepth / info.sampleCount else 0.0
            val avgEachTime = if (info.sampleCount > 0) info.totalCostMs / info.sampleCount else 0L
            report.avgStackDepth = "$avgStackDepth"
            report.setAvgCostMs("$avgEachTime")
            report.sampleCount = "${info.sampleCount}"
            report.setCostMs("${info.costInMs}")
            report.costInMs = info.costInMs.toInt()
            if (info.stackInfo == null) {
                report.hasStack = "0"
            } else {
                report.hasStack  = "1"
            }
            report.setOsVersion(PrivacyInformation.getInstance().osVersion)
            report.manufacturer = PrivacyInformation.getInstance().manufacture
            report.setModel(PrivacyInformation.getInstance().model)
            report.extra = info.extraInfo.toString()
            // With depth 30.0 and 5 ms the sum is 0.03 + 5 = 5.03, not above 20, so flag is 1;
            // flag is 0 only once the sum exceeds 20.
            report.flag = if (avgStackDepth / 1000 + avgEachTime > 20) 0 else 1
            SlaEventSender.instance.send(report)
        }
    }

    override fun isCollectEnabled(): Boolean {
        // Collection needs both the resumed state and a positive sampling result for id 102.
        return state == 2 && PluginSampler.isSampled(102)
    }
}
