/*
 * Hosts GroupUserListFragment as a routed screen and closes itself whenever an ExitGroupEvent is
 * published on EventBus. In onCreate, a coroutine in the activity's lifecycleScope collects those
 * events with FinishOnEmitCollector, which calls finish on this activity for each one. The
 * collector starts only after super.onCreate and stops when the scope is cancelled as the activity
 * is destroyed. The other overrides only bracket the super calls with QAPM instrumentation.
 * Restart and resume get a begin call before super and an end call after it, onStart notifies the
 * state monitor before super, and onStop does the same.
 */
package com.tencent.qcloud.smh.drive.browse.shared

import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.lifecycleScope
import app.cooperation2.ExitGroupEvent
import app.service.EventBus
import com.tencent.dcloud.common.widget.arch.BaseFragmentActivity
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.qcloud.router.annotation.Route
import kotlinx.coroutines.launch

@Route(path = "/biz_browse_impl/sharedusermanager")
@QAPMInstrumented
class SharedUserManageActivity : BaseFragmentActivity(GroupUserListFragment()) {

    companion object {}

    /** 活动创建，收到事件后关闭当前页面*/
    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(SharedUserManageActivity::class.java.name)
        super.onCreate(savedInstanceState)

        // collect suspends for as long as the scope lives, so this coroutine never finishes on its
        // own. Every event it sees, not only the first, calls finish.
        lifecycleScope.launch {
            EventBus.observe<ExitGroupEvent>().collect(FinishOnEmitCollector(this@SharedUserManageActivity))
        }
        // The create-end mark comes after the collector is launched, so launching it falls inside
        // the traced create span.
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, SharedUserManageActivity::class.java.name)
        // The key action is only recorded; the result from super is returned unchanged.
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(SharedUserManageActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(SharedUserManageActivity::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(SharedUserManageActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(SharedUserManageActivity::class.java.name)
        super.onStop()
    }

}
