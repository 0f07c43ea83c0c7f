/*
 * Sets up crash and performance monitoring when constructed. It registers a login observer, gives
 * the crash reporter device, model, channel and version data, initialises reporting, and starts
 * the monitors. As the last step it wraps the existing default exception handler in
 * CrashReportHandler. The extraData lambda is called each time the reporter asks for extra info,
 * so it reflects state at report time.
 */
package app.monitor

import android.content.Context
import app.config.AppConfig
import app.crash.CrashReporter
import app.crash.ReportCallback
import app.crash.ReportConfig
import com.tencent.dcloud.base.sensitive.SensitiveInfoHolder
import app.service.findBlock
import com.tencent.bugly.proguard.CrashReportSettings
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.rmonitor.RMonitor
import rmonitor.manager.MonitorSet

internal class MonitorInitializer(
    context: Context,
    extraData: () -> String
) {

    /**
     * A reporter callback whose only output is the extra-info string; the payload is empty and the
     * lifecycle hooks do nothing.
     */
    class ReportExtraCallback(
        private val extraData: () -> String
    ) : ReportCallback {
        override fun onStart() {

        }

        override fun getPayload(): ByteArray = byteArrayOf()

        override fun onStop() {
        }

        override fun onFlush() {
        }

        override fun getExtraInfo(): String = extraData()
    }

    /**
     * Lazy, so no Thread object is created unless the value is read.
     */
    private val reportThread: Lazy<Thread> = lazy {
        Thread("bugly_report")
    }

    private val callback = ReportExtraCallback(extraData)


    init {
        findBlock<IBAccount>().registerAccountObserver(UserLoginObserver(context))

        val bugly = CrashReportSettings.getInstance(context)
        bugly.T = true
        bugly.U = true

        // The device id is passed here only when it is non-null, whereas the RMonitor property
        // below receives it even when it is null.
        SensitiveInfoHolder.instance.getDeviceId()?.let { deviceId ->
            CrashReportSettings.getInstance(context).setDeviceId(deviceId)
        }
        RMonitor.setProperty(106, SensitiveInfoHolder.instance.getDeviceId())

        CrashReporter.setModel(context, SensitiveInfoHolder.instance.getModel())

        // Uses the configured channel when one is present and non-empty, and otherwise the fixed
        // default.
        CrashReporter.setAppId(context, AppConfig.sdkInfo?.takeIf { it.channel.isNotEmpty() }?.channel ?: "2210000")

        CrashReporter.setVersion(context, "2.6.7.100000")


        // Enables crash, native and ANR capture, with the callback above attached.
        CrashReporter.initReport(
            context,
            "YOUR_BUGLY_APP_ID",
            false,
            ReportConfig().apply {
                this.enableCrash = true
                this.enableNative = true
                this.enableAnr = true
                this.callback = this@MonitorInitializer.callback
            }, 0L
        )


        RMonitor.setProperty(107, context.applicationContext)
        RMonitor.setProperty(100, "YOUR_RMONITOR_APP_ID")
        RMonitor.setProperty(101, "YOUR_BUGLY_APP_ID")
        RMonitor.setProperty(103, "2.6.7")
        RMonitor.setProperty(109, 100000)
        RMonitor.setProperty(112, "Release")
        RMonitor.startMonitors(MonitorSet.monitors)


        // The current handler is captured before it is replaced so that CrashReportHandler can
        // delegate main-thread crashes to it; if an earlier step in init throws, the default
        // handler stays unchanged.
        val defaultHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(CrashReportHandler(defaultHandler))
    }
}
