/*
 * Shows the privacy consent screen. The policy text is first colored as normal text. Each of five
 * bracketed document titles found in it then gets a click span built from the privacy config, plus
 * a blue color. Links come from a stored "privacy" JSON config, or from a default Privacy when
 * there is none. Agree and disagree go to two different click dispatchers, both with code 3, and
 * back presses are swallowed so one of them must be chosen. The lifecycle overrides only wrap the
 * superclass calls with performance tracing.
 */
package com.tencent.cloud.smh.drive

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.widget.TextView

import com.google.gson.Gson
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.config.localconfig.Privacy
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine

import app.config.AppConfig
import app.localconfig.LocalConfigManager
import app.login.ChildrenPrivacyGuideSpan
import app.login.PrivacyBriefSpan
import app.login.PrivacyPolicySpan
import app.login.PrivacySoftwareSpan
import app.login.ThirdPartySdkSpan
import app.ui.clicks.ClickDispatcher
import app.listener.ClickDispatcher as ViewClickHandler

@QAPMInstrumented
class UserPrivacyActivity : BaseActivity(R.layout.activity_user_privacy, false) {

    /**
     * All spans are set on style first, and it becomes the view's text only near the end.
     */
    override fun initFragment(savedInstanceState: Bundle?) {
        val tvPrivacy = findViewById<TextView>(R.id.tv_privacy)
        val resources = this.resources
        val privacyString = ResourcesUtils.getString(R.string.privacy_policy_content)
        val style: SpannableString = SpannableString(privacyString)
        // This base color covers the whole string; the blue spans added later overlap it on the
        // title ranges.
        style.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorTextNormal)), 0, style.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // A missing value gives null here, which also ends in the default Privacy() below.
        val privacyJson = LocalConfigManager.getValue(AppConfig.application, "privacy")
        // An unparsable stored config falls back to the default links
        val privacy = privacyJson?.let {
            try {
                Gson().fromJson(it, Privacy::class.java)
            } catch (e: Exception) {
                null
            }
        } ?: Privacy()
        // If findHighlightRange yields null, the title is not found and gets neither span, so it
        // keeps the normal color. Entry 0 serves as the span start and entry 1 as its end. The
        // four blocks below repeat this pattern with other titles and span types.
        findHighlightRange(privacyString, "《软件许可协议》")?.let {
            style.setSpan(PrivacySoftwareSpan(this, privacy), it[0], it[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            style.setSpan(ForegroundColorSpan(resources.getColor(R.color.view_blue)), it[0], it[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        findHighlightRange(privacyString, "《隐私保护指引》")?.let {
            style.setSpan(PrivacyPolicySpan(this, privacy), it[0], it[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            style.setSpan(ForegroundColorSpan(resources.getColor(R.color.view_blue)), it[0], it[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        findHighlightRange(privacyString, "《儿童隐私保护声明》")?.let {
            style.setSpan(ChildrenPrivacyGuideSpan(this, privacy), it[0], it[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            style.setSpan(ForegroundColorSpan(resources.getColor(R.color.view_blue)), it[0], it[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        findHighlightRange(privacyString, "《第三方信息共享清单》")?.let {
            style.setSpan(ThirdPartySdkSpan(this, privacy), it[0], it[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            style.setSpan(ForegroundColorSpan(resources.getColor(R.color.view_blue)), it[0], it[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        findHighlightRange(privacyString, "《腾讯云企业网盘隐私保护指引摘要》")?.let {
            style.setSpan(PrivacyBriefSpan(this, privacy), it[0], it[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            style.setSpan(ForegroundColorSpan(resources.getColor(R.color.view_blue)), it[0], it[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }


        tvPrivacy.text = style
        // Lets clickable spans in the text respond to taps rather than only showing their color.
        tvPrivacy.movementMethod = LinkMovementMethod.getInstance()

        // Agree uses the app.ui.clicks dispatcher, while disagree below uses the app.listener one
        // imported under another name; both get 3.
        findViewById<TextView>(R.id.tv_agree).setOnClickListener(ClickDispatcher(this, 3))


        findViewById<TextView>(R.id.tv_welcome).apply {
            // The welcome string is joined directly to the app name, with no separator.
            text = ResourcesUtils.getString(R.string.privacy_welcome_use_cloud) + ResourcesUtils.getString(R.string.app_name)
        }

        findViewById<TextView>(R.id.tv_disagree).setOnClickListener(
            ViewClickHandler(this, 3)
        )
    }

    /**
     * No data step is needed; the screen is built entirely in initFragment.
     */
    override fun initData2(savedInstanceState: Bundle?) {

    }

    /**
     * Left empty without calling super, so back does not close this screen and the user must
     * choose agree or disagree.
     */
    override fun onBackPressed() {
    }

    /**
     * Tracing starts before super.onCreate and the end marks follow it, so the base class's
     * creation work falls inside the traced span.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(UserPrivacyActivity::class.java.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, UserPrivacyActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Like onResume and onStart, this brackets the superclass call with begin and end
     * instrumentation; onStop only reports the stop before calling super.
     */
    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(UserPrivacyActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(UserPrivacyActivity::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(UserPrivacyActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(UserPrivacyActivity::class.java.name)
        super.onStop()
    }

}
