/*
 * Connects the app to the beacon, crash and performance SDKs. onCreate builds the beacon reporter
 * and starts monitor setup, and it must run before sendBeaconEvent because reporter is lateinit.
 * Events are sent in real time with the reporter's common parameters. Exceptions go to the crash
 * reporter, and page and drop-frame scenes are opened and closed in stable mode.
 */
package app.account

import android.content.Context
import app.beacon.BeaconReporter
import app.crash.CrashReporter
import app.monitor.MonitorInitializer
import com.tencent.beacon.event.open.BeaconEvent
import com.tencent.beacon.event.open.BeaconReport
import com.tencent.beacon.event.open.EventType
import com.tencent.dcloud.common.protocol.iblock.IBMonitor
import com.tencent.qapmsdk.QAPM

/**
 * 监控：灯塔事件上报、崩溃上报与性能场景（页面、掉帧）。
 * extraData gives the user and organization text attached to crash reports.
 */
class BeaconMonitor(private val extraData: () -> String) : IBMonitor {

    /**
     * Reading this before onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var reporter: BeaconReporter

    /**
     * Starts empty, and only this class can assign it.
     */
    override var qimei: String = ""
        private set

    override fun onCreate(context: Context) {
        super.onCreate(context)
        reporter = BeaconReporter(context)
        MonitorInitializer(context, extraData)
    }

    override fun sendBeaconEvent(eventName: String, params: Map<String, String>): Boolean {
        // With map plus, the caller's params override common parameters that have the same key.
        val event = BeaconEvent.builder()
            .withAppKey("YOUR_BEACON_APP_KEY")
            .withCode(eventName)
            .withParams(reporter.getReportParams() + params)
            .withType(EventType.REALTIME).build()
        return BeaconReport.getInstance().report(event).isSuccess
    }

    override fun reportBuglyException(throwable: Throwable, msg: String) {
        // Reports on the current thread and passes no extra data.
        CrashReporter.reportCrash(Thread.currentThread(), throwable, msg, null)
    }

    /** state 1: the page shows, 2: it leaves */
    override fun reportPageState(state: Int, pageName: String?) {
        // A null page name returns without starting or ending any scene.
        val scene = pageName ?: return
        // Any state other than 1 ends the scene, so both 0 and 2 end it.
        if (state == 1) QAPM.beginScene(scene, QAPM.ModeStable) else QAPM.endScene(scene, QAPM.ModeStable)
    }

    override fun startCheckDropFrame(sceneName: String) {
        QAPM.beginScene(sceneName, QAPM.ModeStable)
    }

    override fun endCheckDropFrame(sceneName: String) {
        QAPM.endScene(sceneName, QAPM.ModeStable)
    }

    /** Nothing in the app calls this, and the performance SDK here has no report-all switch. */
    override fun setQAPMReportAll(value: String) {
    }
}
