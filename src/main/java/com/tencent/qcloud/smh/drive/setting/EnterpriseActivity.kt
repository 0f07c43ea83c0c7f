/*
 * Shows one organization, passed as the "organization" Parcelable extra, with its name in the
 * toolbar title and the body, and lets the user sign out or switch into it. initFragment looks up
 * the current organization through the IBOrganization block and stores it in mOrganization.
 * initData2 compares the two ids to decide whether btnSwitch is shown. Sign-out and switch clicks
 * are delegated to click dispatchers, and the lifecycle overrides wrap their super calls in QAPM
 * hooks.
 */
package com.tencent.qcloud.smh.drive.setting

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import app.dialog.setVisibleIf
import app.ui.click.ClickDispatcher
import app.ui.click.ViewClickDispatcher
import app.service.findBlock
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import kotlinx.android.synthetic.main.activity_enterprise.*

@QAPMInstrumented
class EnterpriseActivity : BaseActivity(R.layout.activity_enterprise, false) {

    companion object {
        const val NONE = 0
    }

    // The organization this screen displays, assigned once in initData2 from the intent.
    lateinit var organization: Organization
    // The current organization from the IBOrganization block. It stays unassigned when the block
    // has none, which is why readers check isInitialized.
    lateinit var mOrganization: Organization

    override fun initData2(savedInstanceState: Bundle?) {
        // The extra is required: a null intent or a missing extra makes the !! throw
        // NullPointerException.
        organization = intent?.getParcelableExtra("organization")!!
        cosToolbar.setTitleText(organization.name)
        tvEnterpriseName.text = organization.name
        // This reads mOrganization only when initFragment has assigned it; with no current
        // organization the switch stays hidden. The switch button shows only when this
        // organization is not the current one.
        btnSwitch.setVisibleIf(::mOrganization.isInitialized && mOrganization.id != organization.id)
    }

    // If the block has no current organization, the early return skips every listener below. The
    // toolbar back, sign-out and switch buttons then get no click listeners on this screen.
    override fun initFragment(savedInstanceState: Bundle?) {
        mOrganization = findBlock(IBOrganization::class.java).currentOrganization
            ?: return
        cosToolbar.setListener(object : CosToolbar.EmptyToolbarListener() {
            override fun onBackClick(view: View) {
                onBackPressed()
            }
        })
        // Sign-out goes through ViewClickDispatcher with this activity and the code 8, the same
        // dispatcher EditNickNameActivity uses with 7.
        btnSignOut.setOnClickListener(ViewClickDispatcher(this, 8))
        // The switch asks for confirmation first, then logs into this organization.
        btnSwitch.setOnClickListener(ClickDispatcher(this, ClickDispatcher.LOG_IN_ENTERPRISE))
    }

    // Performance monitoring hooks
    override fun onCreate(savedInstanceState: Bundle?) {
        // As in the other instrumented screen, tracing opens before super.onCreate and the
        // create-end marker follows it.
        QAPMTraceEngine.startTracing(EnterpriseActivity::class.java.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    // The key is logged, then handled by super, whose result is returned unchanged.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, EnterpriseActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    // Restart, resume and start each bracket their super call with begin and end hooks, while
    // onStop only reports the stop before calling super.
    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(EnterpriseActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(EnterpriseActivity::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(EnterpriseActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(EnterpriseActivity::class.java.name)
        super.onStop()
    }
}
