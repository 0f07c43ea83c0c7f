/*
 * Lists privacy-related documents as six titled rows, each opening a link through a listener that
 * gets the same Privacy settings and an index. initFragment sets the back action, fills the row
 * titles, then parses the stored "privacy" config once and hands it to every listener. The other
 * overrides only add QAPM instrumentation around the framework lifecycle calls.
 */
package com.tencent.qcloud.smh.drive.setting.privacy

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.tencent.cofile.R
import com.tencent.dcloud.common.config.localconfig.Privacy
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import app.config.AppConfig
import app.localconfig.LocalConfigManager
import accountprivacy.PrivacyPolicyLinkListener
import accountprivacy.AgreementLinkListener

/**
 * Activity for the privacy document list; initData2 is empty because all setup happens in
 * initFragment.
 */
@QAPMInstrumented
class PrivacyActivity : BaseActivity(R.layout.biz_setting_impl_activity_privacy_list, false) {

    override fun initData2(savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the base activity's creation work is included;
        // the create-end markers are recorded after it.
        QAPMTraceEngine.startTracing(PrivacyActivity::class.java.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this@PrivacyActivity)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode,PrivacyActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Restart and resume are each bracketed by begin and end markers around the super call.
     */
    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(PrivacyActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(PrivacyActivity::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(PrivacyActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(PrivacyActivity::class.java.name)
        super.onStop()
    }

    override fun initFragment(savedInstanceState: Bundle?) {
        findViewById<CosToolbar>(R.id.cosToolbar).setListener(
            object : CosToolbar.EmptyToolbarListener() {
                override fun onBackClick(view: View) {
                    onBackPressed()
                }
            })

        val item1 = findViewById<View>(R.id.item1)
        val item2 = findViewById<View>(R.id.item2)
        val item3 = findViewById<View>(R.id.item3)
        val item4 = findViewById<View>(R.id.item4)
        // Titles are set here as literal strings rather than from string resources.
        item1.findViewById<TextView>(R.id.tvTitle).text = "隐私保护指引"
        item2.findViewById<TextView>(R.id.tvTitle).text = "软件许可协议"
        item3.findViewById<TextView>(R.id.tvTitle).text = "儿童隐私政策"
        item4.findViewById<TextView>(R.id.tvTitle).text = "收集个人信息明示清单"

        val item5 = findViewById<View>(R.id.item5)
        val item6 = findViewById<View>(R.id.item6)
        item5.findViewById<TextView>(R.id.tvTitle).text = "第三方信息共享清单"
        item6.findViewById<TextView>(R.id.tvTitle).text = "隐私保护指引摘要"

        // Falls back to a default Privacy when the config has no "privacy" entry, when Gson
        // throws, or when parsing yields null, so the listeners always receive a non-null object.
        val privacy = LocalConfigManager.getValue(AppConfig.application, "privacy")
            ?.let {
                try {
                    Gson().fromJson(it, Privacy::class.java)
                } catch (e: Exception) {
                    null
                }
            }
            ?: Privacy()

        // Rows pair up by index: item1 and item2 use 0, item3 and item4 use 1, item5 and item6 use
        // 2. In each pair the first row uses PrivacyPolicyLinkListener and the second uses
        // AgreementLinkListener.
        item1.setOnClickListener(PrivacyPolicyLinkListener(this, privacy, 0))
        item2.setOnClickListener(AgreementLinkListener(this, privacy, 0))

        item3.setOnClickListener(PrivacyPolicyLinkListener(this, privacy, 1))
        item4.setOnClickListener(AgreementLinkListener(this, privacy, 1))

        item5.setOnClickListener(PrivacyPolicyLinkListener(this, privacy, 2))
        item6.setOnClickListener(AgreementLinkListener(this, privacy, 2))
    }


}
