/*
 * Shows the choice between creating and binding a company. Each of its two buttons gets a
 * different click dispatcher class, built from this activity and a code: 5 for create and 6 for
 * bind. The two classes share a simple name, so one is imported under an alias. The other
 * overrides only add performance-monitor hooks around the framework lifecycle calls.
 */
package com.tencent.cloud.smh.drive.newuser

import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView
import app.listener.ClickDispatcher as ListenerClickDispatcher
import app.ui.clicks.ClickDispatcher
import com.tencent.cloud.smh.drive.BaseLoginActivity
import com.tencent.cofile.R
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.qcloud.router.annotation.Route

@QAPMInstrumented
@Route(path = "/app/create_company")
class CreateOrBindCompanyActivity : BaseLoginActivity(R.layout.activity_create_or_bind_company) {

    override fun initFragment(savedInstanceState: Bundle?) {
        // These dispatchers come from different packages; keep the import alias, since both are
        // named ClickDispatcher.
        findViewById<TextView>(R.id.tvCreate).setOnClickListener(ClickDispatcher(this, 5))
        findViewById<TextView>(R.id.tvBind).setOnClickListener(ListenerClickDispatcher(this, 6))
    }

    /**
     * Tracing starts before super.onCreate so its work is measured; the create-end and focus hooks
     * run after it.
     */
    public override fun onCreate(bundle: Bundle?) {
        QAPMTraceEngine.startTracing(CreateOrBindCompanyActivity::class.java.name)
        super.onCreate(bundle)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, CreateOrBindCompanyActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(CreateOrBindCompanyActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(CreateOrBindCompanyActivity::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(CreateOrBindCompanyActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(CreateOrBindCompanyActivity::class.java.name)
        super.onStop()
    }

    override fun initData2(savedInstanceState: Bundle?) {}

    companion object {
        const val NO_RESULT = 0
    }
}
