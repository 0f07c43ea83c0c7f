/*
 * Hosts a GroupShareFragment inside BaseFragmentActivity and reports its lifecycle to QAPM. Each
 * override wraps its superclass call with QAPM instrumentation, passing this class name as the
 * key. Most place a begin call before super and an end call after it.
 */
package com.tencent.qcloud.smh.drive.browse.invite

import android.os.Bundle
import android.view.KeyEvent
import com.tencent.dcloud.common.widget.arch.BaseFragmentActivity
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine

@QAPMInstrumented
class GroupShareActivity : BaseFragmentActivity(fragment = GroupShareFragment()) {

    /* ACTIVITY LIFECYCLE METHOD OVERRIDES */

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the superclass creation work falls inside the
        // trace, and the two calls after it mark the end of creation.
        QAPMTraceEngine.startTracing(GroupShareActivity::class.java.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }
    
    /**
     * Records the key press, then returns the superclass result unchanged, so key handling such as
     * back behaves as in the base activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, GroupShareActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(GroupShareActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(GroupShareActivity::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(GroupShareActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        // Reports the stop to the state monitor before super.onStop runs, and no end call follows.
        QAPMApplicationStateMonitor.getInstance().activityStopped(GroupShareActivity::class.java.name)
        super.onStop()


    }

    companion object
}
