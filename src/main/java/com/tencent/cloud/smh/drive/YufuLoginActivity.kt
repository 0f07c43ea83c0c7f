/*
 * Login screen where the user types an enterprise short domain or an enterprise name, depending on
 * the current mode. refreshLoginWayUi relabels the field and the mode link for that mode and
 * clears the input. After that, each text change checks the input against the mode's pattern to
 * enable or disable the login button. Clicks on the mode link and on login go to click dispatchers
 * with code 4, which carry the rest of the flow. The lifecycle overrides add performance tracing
 * around the superclass calls.
 */
package com.tencent.cloud.smh.drive

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View

import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine

import app.dialog.setGone
import app.ui.clicks.ClickDispatcher
import app.listener.ClickDispatcher as ViewClickHandler
import kotlinx.android.synthetic.main.activity_yufu_login.*

import java.util.regex.Pattern

@QAPMInstrumented
class YufuLoginActivity : BaseLoginActivity(R.layout.activity_yufu_login) {

    /**
     * Starts at 2. refreshLoginWayUi treats any value other than 1 like 2, while the text check
     * treats any value other than 2 like 1.
     */
    @JvmField
    var loginWayType = 2

    /**
     * Whole input must be one to ten lowercase letters or digits: "abc123" passes, while "Abc" or
     * an eleven-character entry fails.
     */
    @JvmField
    val shortDomainPattern: Pattern = Pattern.compile("^[0-9a-z]{1,10}\$")
    @JvmField
    val enterpriseNamePattern: Pattern = Pattern.compile("^[A-Za-z0-9-]{1,32}\$")

    override fun initFragment(savedInstanceState: Bundle?) {
        cosToolbar.setTitleText("IDass登录")
        cosToolbar.setListener(object : CosToolbar.EmptyToolbarListener() {
            override fun onBackClick(view: View) {
                onBackPressed()
            }
        })
        // Runs before the text watcher is attached, so its setText("") does not run validation
        // yet. The login button keeps its layout state until the first edit.
        refreshLoginWayUi()

        tvLoginWay.setOnClickListener(ViewClickHandler(this, 4))

        editSSOInfo.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Both patterns need at least one character, so an empty field disables login in
                // either mode.
                btnLogin.isEnabled = if (2 == loginWayType)
                    enterpriseNamePattern.matcher(editable.toString()).reset().matches()
                else
                    shortDomainPattern.matcher(editable.toString()).reset().matches()
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        btnLogin.setOnClickListener(ClickDispatcher(this, 4))
    }

    override fun initData2(savedInstanceState: Bundle?) {
    }

    /**
     * Call after any change to loginWayType. Clearing the field fires the text watcher once it is
     * attached, which disables login for the empty input.
     */
    fun refreshLoginWayUi() {
        // 1:短域名；2:企业邮箱。
        tvEnterprise.text = if (1 == loginWayType) {
            ResourcesUtils.getString(R.string.enterprise_domain)
        } else {
            ResourcesUtils.getString(R.string.enterprise_email)
        }
        tvLoginWay.text = if (1 == loginWayType) {
            ResourcesUtils.getString(R.string.use_enterprise_email)
        } else {
            ResourcesUtils.getString(R.string.i_know_enterprise_domain)
        }
        // 控制域名后缀
        tvDomainSuffix.setGone()
        editSSOInfo.setText("")
    }

    /**
     * Tracing starts before super.onCreate and the end marks follow it, so the base class's
     * creation work falls inside the traced span.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(YufuLoginActivity::class.java.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, YufuLoginActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(YufuLoginActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(YufuLoginActivity::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(YufuLoginActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    /**
     * Reports the stop before the superclass call; unlike onStart, there is no end mark.
     */
    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(YufuLoginActivity::class.java.name)
        super.onStop()
    }

    companion object

}
