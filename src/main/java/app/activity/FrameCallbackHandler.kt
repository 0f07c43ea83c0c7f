/*
 * Dispatches a Choreographer frame callback by kind: kind 0 logs and reports a BaseActivity's
 * page-loading time, kind 1 hands off to a BaseFragment's reportTime, and other kinds resume a
 * suspended coroutine with the frame timestamp.
 */
package app.activity

import android.view.Choreographer
import app.log.Logger2
import app.service.BeaconReporter
import com.tencent.dcloud.common.widget.arch.BaseActivity
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class FrameCallbackHandler(
    val target: Any,
    val kind: Int
) : Choreographer.FrameCallback {

    override fun doFrame(frameTimeNanos: Long) {
        when (kind) {
            0 -> {
                // Reports the activity's page loading time once
                val activity = target as BaseActivity
                // pendingFlag is only set after the report is sent, so later frames for the same
                // activity send nothing more.
                if (!activity.pendingFlag) {
                    // Wall-clock difference from createdTime, not frameTimeNanos; for example,
                    // createdTime 1000 and a current time of 1350 give 350.
                    val timeMs = System.currentTimeMillis() - activity.createdTime
                    val className = activity.javaClass.simpleName
                    Logger2.infoTagged("search", "time=$timeMs $className")
                    val report = BeaconReporter()
                    report.putParam("time", timeMs.toString())
                    report.putParam("type", "activity")
                    report.putParam("name", activity.javaClass.simpleName)
                    report.sendEvent("page_loading", 0L)
                    activity.pendingFlag = true
                }
            }
            1 -> {
                (target as BaseFragment).reportTime()
            }
            else -> {
                // Resumes the continuation waiting for the next frame
                @Suppress("UNCHECKED_CAST")
                (target as CancellableContinuation<Long>).resume(frameTimeNanos)
            }
        }
    }
}
