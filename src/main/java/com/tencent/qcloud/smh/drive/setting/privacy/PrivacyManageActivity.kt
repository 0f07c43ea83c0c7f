/*
 * Builds the privacy management screen from rows that hand clicks to navigation, link, document or
 * action listeners, each given this activity and an index. Several rows are hidden based on server
 * and privacy-agreement settings from AppConfig. All wiring happens in initFragment; the other
 * overrides only add QAPM instrumentation around the lifecycle calls.
 */
package com.tencent.qcloud.smh.drive.setting.privacy

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import app.config.AppConfig
import app.dialog.ActionClickListener
import app.dialog.setGoneIf
import accountprivacy.PrivacyManageNavListener
import accountprivacy.PrivacyManageLinkListener
import accountprivacy.PrivacyManageDocListener

/**
 * Activity behind the privacy management settings screen; initData2 does nothing.
 */
@QAPMInstrumented
class PrivacyManageActivity : BaseActivity(R.layout.activity_privacy_manage, false) {

    override fun initData2(savedInstanceState: Bundle?) {
    }

    /**
     * Tracing starts before super.onCreate so the base activity's creation is measured; the end
     * markers follow it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(PrivacyManageActivity::class.java.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this@PrivacyManageActivity)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, PrivacyManageActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(PrivacyManageActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(PrivacyManageActivity::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    /**
     * Start and stop are reported to the state monitor before the super call, so the monitor
     * records each transition before the base class handles it.
     */
    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(PrivacyManageActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(PrivacyManageActivity::class.java.name)
        super.onStop()
    }

    override fun initFragment(savedInstanceState: Bundle?) {
        findViewById<CosToolbar>(R.id.cosToolbar).setListener(
            object : CosToolbar.EmptyToolbarListener() {
                override fun onBackClick(view: View) {
                    onBackPressed()
                }
            }
        )

        // Within each listener type, every row gets its own index; PrivacyManageNavListener uses 0
        // to 3 across four rows.
        findViewById<TextView>(R.id.tvCurrentDeviceInfo).setOnClickListener(PrivacyManageNavListener(this, 0))

        // The VIP and personal-information download rows pass the same isNonPublicServer check to
        // setGoneIf; their click listeners are attached either way.
        findViewById<TextView>(R.id.tvVipManager).setGoneIf(AppConfig.isNonPublicServer())
        findViewById<TextView>(R.id.tvVipManager).setOnClickListener(PrivacyManageNavListener(this, 1))
        findViewById<TextView>(R.id.tvContentManger).setOnClickListener(PrivacyManageLinkListener(this, 1))

        findViewById<LinearLayout>(R.id.llPersonalInformation).setOnClickListener(PrivacyManageNavListener(this, 2))
        findViewById<TextView>(R.id.tvPersonalInformationDownload).setGoneIf(AppConfig.isNonPublicServer())
        findViewById<TextView>(R.id.tvPersonalInformationDownload).setOnClickListener(PrivacyManageLinkListener(this, 2))
        findViewById<LinearLayout>(R.id.llSystemAuthorityManage).setOnClickListener(PrivacyManageNavListener(this, 3))
        findViewById<TextView>(R.id.tvPrivacyPolicy).setOnClickListener(PrivacyManageLinkListener(this, 3))
        // One Privacy value from AppConfig is shared by the two document rows, indexes 0 and 1,
        // and by the ActionClickListener with index 7.
        val privacy = AppConfig.getPrivacy()
        findViewById<TextView>(R.id.tvServiceProtocol).setOnClickListener(PrivacyManageDocListener(this, privacy, 0))
        findViewById<TextView>(R.id.tvGetPersonalInfo).setOnClickListener(ActionClickListener(this@PrivacyManageActivity, privacy, 7))
        findViewById<TextView>(R.id.tvThirdShare).setOnClickListener(PrivacyManageDocListener(this, privacy, 1))


        // This row's visibility uses hasNonPublicServer, a different AppConfig check from
        // isNonPublicServer used above.
        findViewById<TextView>(R.id.tvBeianNumber).setGoneIf(AppConfig.hasNonPublicServer())
        findViewById<TextView>(R.id.tvBeianNumber).setOnClickListener(PrivacyManageLinkListener(this, 0))

        // Read once so the note and the three privacy lists are shown or hidden together by the
        // same value.
        val hidden = AppConfig.isPrivacyAgreementHidden()
        findViewById<TextView>(R.id.tvPrivacyNote).setGoneIf(hidden)
        findViewById<LinearLayout>(R.id.llPrivacyList).setGoneIf(hidden)
        findViewById<LinearLayout>(R.id.llGetPersonalInfo).setGoneIf(hidden)
        findViewById<LinearLayout>(R.id.llThirdShare).setGoneIf(hidden)
    }
}
