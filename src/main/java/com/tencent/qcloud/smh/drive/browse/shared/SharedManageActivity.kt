/*
 * Hosts SharedManageFragment as a routed screen and passes activity results on to it through the
 * fragment-result API. The add-member page is opened from the fragment with this activity as the
 * navigation context. Whatever that page returns arrives in onActivityResult here, and is
 * republished under the "addmember" key, where the fragment's listener picks it up. Every other
 * override only wraps the super call in QAPM instrumentation: restart and resume have a begin call
 * before super and an end call after it, while start and stop notify the state monitor before
 * super.
 */
package com.tencent.qcloud.smh.drive.browse.shared

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.tencent.dcloud.common.widget.arch.BaseFragmentActivity
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.qcloud.router.annotation.Route

@Route(path = "/biz_browse_impl/sharedmanager")
@QAPMInstrumented
class SharedManageActivity : BaseFragmentActivity(SharedManageFragment()) {


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        /** 视图fragment回调到SharedManageFragment */
        val bundle = Bundle()
        // The whole Intent is stored, even when it is null. The requestCode and resultCode are
        // dropped, so every result reaches the listener the same way, including a cancelled one.
        bundle.putParcelable("result", data)
        // This reaches the listener that openAddMemberPage registers on parentFragmentManager
        // under the same key. That manager is this supportFragmentManager when the fragment is
        // attached directly to this activity.
        supportFragmentManager.setFragmentResult("addmember", bundle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so the base class's creation work falls inside the
        // traced span.
        QAPMTraceEngine.startTracing(SharedManageActivity::class.java.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, SharedManageActivity::class.java.name)
        // The key action is only recorded; super decides whether the key is consumed.
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(SharedManageActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(SharedManageActivity::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(SharedManageActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(SharedManageActivity::class.java.name)
        super.onStop()
    }

}
