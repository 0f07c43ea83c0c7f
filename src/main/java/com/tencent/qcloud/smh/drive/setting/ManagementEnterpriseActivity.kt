/*
 * A screen that forwards back presses to the CompanyFragment in its fragment_container. This class
 * adds no fragment of its own. Each lifecycle stage is reported to QAPM around the base call.
 */
package com.tencent.qcloud.smh.drive.setting

import android.os.Bundle
import android.view.KeyEvent

import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.qcloud.smh.drive.setting.company.CompanyFragment

/**
 * 管理企业页面
 */
@QAPMInstrumented
class ManagementEnterpriseActivity : BaseActivity(R.layout.biz_setting_impl_activity_management_enterprise, false) {


    override fun initData2(savedInstanceState: Bundle?) {
        intent?.getBooleanExtra("key_is_login", false) ?: false
        intent?.getStringExtra("key_login_type")
    }

    /**
     * No fragment transaction happens here; the CompanyFragment is only looked up by container id
     * in onBackPressed.
     */
    override fun initFragment(savedInstanceState: Bundle?) {
    }

    /**
     * super.onBackPressed is never called, so the CompanyFragment decides whether pressing back
     * leaves the screen.
     */
    override fun onBackPressed() {
        (supportFragmentManager.findFragmentById(R.id.fragment_container) as CompanyFragment).onBackPressed()

    }

    /**
     * QAPM tracing starts before super.onCreate and ends after it, so the base activity's creation
     * is measured.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(ManagementEnterpriseActivity::class.java.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    /**
     * Records the key code for this class and then lets the base class handle the key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, ManagementEnterpriseActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(ManagementEnterpriseActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(ManagementEnterpriseActivity::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    /**
     * The start is reported before super.onStart and the end mark after it. onStop reports only
     * the stop, before its super call.
     */
    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(ManagementEnterpriseActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(ManagementEnterpriseActivity::class.java.name)
        super.onStop()
    }

}
