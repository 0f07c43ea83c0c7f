/*
 * Runs the phone-number login screen, which also binds a phone number when the intent carries a
 * code. Views are found through a per-activity cache, and the phone and captcha watchers and the
 * area-code events all go through updateButtons to enable or disable the two buttons. A captcha
 * request or a login runs in lifecycleScope with the loading state on and calls the IBAccount
 * block. On success, a send starts a one-second Timer and a login moves on to organization
 * selection. An ApiException2 graphic-captcha error opens VerificationCodeDialog, and any other
 * failure goes to handleError.
 */
package com.tencent.cloud.smh.drive

import app.service.BeaconReporter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isFailure
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.user.model.SendSmsCodeType
import com.tencent.cofile.R
import com.tencent.dcloud.base.DeviceUtils
import com.tencent.dcloud.common.protocol.iblock.account.AreaCode
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.widget.view.ClearEditText
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.qcloud.router.annotation.Route
import app.env.EnvType
import app.activity.handleError
import app.api.ApiException2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import app.log.Logger2
import app.login.LoginClickListener
import app.login.LoginPhoneWatcher
import app.login.LoginTimeoutTask
import app.login.NavigationClickListener
import app.login.ToolbarBackListener
import app.login.VerificationCodeDialog
import app.service.EventBus
import app.service.findBlock
import app.dialog.setVisibleIf
import app.dialog.showDialogSafely
import java.util.Date
import java.util.Timer

/**
 * Registered with the router under "/app/login"; the instrumentation overrides at the end wrap the
 * lifecycle calls for tracing.
 */
@QAPMInstrumented
@Route(path = "/app/login")
class LoginActivity : BaseLoginActivity(R.layout.activity_login) {

    /**
     * Set only after an SMS code is sent successfully; onDestroy cancels, purges and clears it.
     */
    var timer: Timer? = null

    /**
     * 组织名字
     */
    var tenantName: String? = null
    /**
     * The SMS-sending path only checks whether this is null: null sends BIND_WECHAT_PHONE,
     * non-null sends BIND_YUFU_PHONE, and both apply only when code is set.
     */
    var loginType: String? = null
    /**
     * A non-null value switches the screen to bind mode, which changes the toolbar title, shows
     * tvBindPhoneDesc and sends a bind-type SMS.
     */
    var code: String? = null

    /**
     * updateButtons enables the captcha button only while this equals 60, so any other value keeps
     * it disabled.
     */
    var countdownSeconds = 60
    /**
     * Starts as "+86", then is overwritten from the tvCountryCode label in initFragment and by
     * every AreaCode event.
     */
    var countryCode = "+86"

    companion object {
        // Enables the captcha and login buttons once the phone number is complete (11 digits for +86)
        fun updateButtons(loginActivity: LoginActivity, s: CharSequence) {
            // Example: with "+86", a 10-digit number disables both buttons. An 11-digit number
            // enables captcha when countdownSeconds is 60, and enables login only if etCaptcha is
            // also non-empty. Other codes accept any non-empty number.
            if (loginActivity.countryCode == "+86"){
                (loginActivity.findCachedView(R.id.btnCaptcha) as TextView).isEnabled = s.length == 11 && loginActivity.countdownSeconds == 60
                (loginActivity.findCachedView(R.id.btnLogin) as Button).isEnabled = s.length == 11 && (loginActivity.findCachedView(R.id.etCaptcha) as ClearEditText).text?.isNotEmpty() ?: false
            }else{
                (loginActivity.findCachedView(R.id.btnCaptcha) as TextView).isEnabled = s.isNotEmpty() && loginActivity.countdownSeconds == 60
                (loginActivity.findCachedView(R.id.btnLogin) as Button).isEnabled = s.isNotEmpty() && (loginActivity.findCachedView(R.id.etCaptcha) as ClearEditText).text?.isNotEmpty() ?: false
            }
        }

        /**
         * 处理图形验证码相关错误
         * 如果需要显示验证码对话框，则回调 true
         * 此方法内不处理展示
         */
        fun handleGraphicCaptchaError(
            activity: LoginActivity,
            result: SMHResult<*>,
            function: (Boolean) -> Unit
        ) {
            // The callback is always invoked exactly once. It receives true only for an
            // ApiException2 failure whose code is one of the two graphic-captcha codes.
            if (result.isFailure() && result.error() is ApiException2) {
                val errorCode = (result.error() as ApiException2).code
                if (errorCode == "GraphicCaptchaNotFound" || errorCode == "InvalidGraphicCaptcha") {
                    function(true)
                    return
                }
            }
            function(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling and purging stops the countdown task from firing after the screen is gone;
        // clearing the field drops the dead Timer.
        timer?.cancel()
        timer?.purge()
        timer = null

        (findCachedView(R.id.etPhone) as ClearEditText?)?.removeTextChangedListener(phoneTextWatcher)

        // Hide the soft keyboard of the captcha input
        val captchaView = findCachedView(R.id.etCaptcha) as ClearEditText?
        if (captchaView != null) {
            // Uses the captcha field's window token, so the keyboard is hidden only while that
            // view is still attached.
            val inputMethodManager = captchaView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(captchaView.windowToken, 0)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later reads of intent see the new extras instead of the
        // launch ones.
        setIntent(intent)
    }


    /**
     * The extras must be read before the title and description are chosen, because both depend on
     * whether code is null.
     */
    override fun initFragment(savedInstanceState: Bundle?) {
        MainActivity.isForeground = false
        tenantName = intent?.getStringExtra("key_tenantName")
        loginType = intent?.getStringExtra("key_type")
        code = intent?.getStringExtra("key_code")
        (findCachedView(R.id.cosToolbar) as CosToolbar).setTitleText(
            if (code == null) R.string.phone_login else R.string.wechat_bind_phone_title
        )
        (findCachedView(R.id.tvBindPhoneDesc) as TextView).setVisibleIf(code != null)
        if (code != null && tenantName == null) {
            // Reported only in bind mode without a tenant name, which is the same case that sends
            // BIND_WECHAT_PHONE.
            BeaconReporter().withPageAction("login_wechat", "loginwechatphoneshow").sendEvent("login_wechat_phone_show")
        }
        (findCachedView(R.id.cosToolbar) as CosToolbar).setListener(ToolbarBackListener(this))
        Logger2.infoTagged("AppEnv", "envType:4")
        // Resolve the environment type; values matching no known type fall back to UNKNOWN
        if (4 != EnvType.DEV.ordinal && 4 != EnvType.TEST.ordinal && 4 != EnvType.TEST1.ordinal
            && 4 != EnvType.TEST2.ordinal && 4 != EnvType.PRE_RELEASE.ordinal && 4 != EnvType.RELEASE.ordinal
        ) {
            EnvType.UNKNOWN
        }
        (findCachedView(R.id.etPhone) as ClearEditText).addTextChangedListener(phoneTextWatcher)
        (findCachedView(R.id.etCaptcha) as ClearEditText).addTextChangedListener(
            LoginPhoneWatcher(
                this
            )
        )
        (findCachedView(R.id.btnCaptcha) as TextView).setOnClickListener(
            LoginClickListener(
                this,
                1
            )
        )
        (findCachedView(R.id.btnLogin) as Button).setOnClickListener(
            LoginClickListener(
                this,
                0
            )
        )

        // Syncs the field with the label's initial text so the first updateButtons call uses the
        // shown country code.
        countryCode = (findCachedView(R.id.tvCountryCode) as TextView).text.toString()
        (findCachedView(R.id.tvCountryCode) as TextView).setOnClickListener(NavigationClickListener.selectAreaCode)

    }

    override fun initData2(savedInstanceState: Bundle?) {
        // Follow the selected area code and refresh the buttons
        lifecycleScope.launch {
            // Runs for the activity's lifecycle; collectLatest cancels an unfinished block when a
            // newer AreaCode arrives.
            val flow = EventBus.observe<AreaCode>()
            // EventBus.EMPTY is dropped, so only real AreaCode values are collected.
            flow.filter { it != EventBus.EMPTY }
                .collectLatest { areaCode ->
                    (findCachedView(R.id.tvCountryCode) as TextView).text = areaCode.code
                    countryCode = areaCode.code
                    // The phone text has not changed, but the length rule depends on countryCode,
                    // so the buttons are re-evaluated with the current number.
                    updateButtons(this@LoginActivity,(findCachedView(R.id.etPhone) as ClearEditText).editableText)
                }
        }
    }

    /**
     * Held in a field so onDestroy can remove the same instance that initFragment added.
     */
    val phoneTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(s: Editable?) {}

        // Only onTextChanged acts; a null sequence is ignored and leaves the buttons unchanged.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            s?.let {
                updateButtons(this@LoginActivity,s)
            }
        }
    }

    /**
     * 调用登陆接口
     */
    fun loginWithSmsCode(gcTicket: String?, gcRandStr: String?) {
        // Loading is switched off again after the call returns, before either branch runs, so a
        // dialog or an error never appears over the spinner.
        toggleLoading(true)
        lifecycleScope.launch {
            // Reads the country code from the label rather than countryCode, and the ticket pair
            // may be null when no graphic captcha has been solved.
            val result = findBlock<IBAccount>().loginWithSMSCode(
                (findCachedView(R.id.tvCountryCode) as TextView).text.toString(),
                (findCachedView(R.id.etPhone) as ClearEditText).text.toString(),
                (findCachedView(R.id.etCaptcha) as ClearEditText).text.toString(),
                DeviceUtils.getDeviceName(),
                gcTicket,
                gcRandStr
            )
            toggleLoading(false)
            if (result.isSuccess()) {
                BeaconReporter().withPageAction("login_phone", "loginPhoneSuccess").sendEvent("login_phone_detail_success")
                // Passes the login source "phone" and the organization and registration flags from
                // the result to the next step.
                this@LoginActivity.selectOrganization(result.getData().organizations, "phone",result.getData().allowedRegisterOfficialFree,result.getData().hasEffectiveOrg)
            } else {
                handleGraphicCaptchaError(this@LoginActivity, result) { showDialog ->
                    if (showDialog) {
                        // The dialog's result goes to CaptchaTicketLoginCallback for this
                        // activity, so a solved captcha comes back into the login flow instead of
                        // the SMS flow.
                        VerificationCodeDialog().apply {
                                onResult = CaptchaTicketLoginCallback(this@LoginActivity)
                            }.showDialogSafely(
                            supportFragmentManager,
                            "verification"
                        )
                    } else {
                        this@LoginActivity.handleError(result.error())
                    }
                }
            }
        }
    }

    /**
     * 发送短信验证码
     */
    fun sendBindPhoneSmsCode(gcTicket: String?, gcRandStr: String?) {
        toggleLoading(true)
        lifecycleScope.launch {
            val account = findBlock<IBAccount>()
            // Bind mode picks the SMS type from tenantName; normal login omits the type and uses
            // sendSMSCode's default.
            val result = if (code != null) {
                if (tenantName == null) {
                    account.sendSMSCode(
                        (findCachedView(R.id.tvCountryCode) as TextView).text.toString(),
                        (findCachedView(R.id.etPhone) as ClearEditText).text.toString(),
                        SendSmsCodeType.BIND_WECHAT_PHONE,
                        gcTicket,
                        gcRandStr
                    )
                } else {
                    account.sendSMSCode(
                        (findCachedView(R.id.tvCountryCode) as TextView).text.toString(),
                        (findCachedView(R.id.etPhone) as ClearEditText).text.toString(),
                        SendSmsCodeType.BIND_YUFU_PHONE,
                        gcTicket,
                        gcRandStr
                    )
                }
            } else {
                account.sendSMSCode(
                    (findCachedView(R.id.tvCountryCode) as TextView).text.toString(),
                    (findCachedView(R.id.etPhone) as ClearEditText).text.toString(),
                    captchaTicket = gcTicket,
                    captchaRandstr = gcRandStr
                )
            }
            toggleLoading(false)
            if (result.isSuccess()) {
                // Starts at once (Date() is now) and repeats every 1000 ms with LoginTimeoutTask
                // bound to this activity.
                timer = Timer()
                timer?.schedule(LoginTimeoutTask(this@LoginActivity), Date(), 1000)
            } else {
                handleGraphicCaptchaError(this@LoginActivity, result) { showDialog ->
                    if (showDialog) {
                        VerificationCodeDialog().apply {
                                // Uses CaptchaTicketRetryCallback, unlike the login path, so a
                                // solved captcha goes back to the SMS-sending flow.
                                onResult = CaptchaTicketRetryCallback(this@LoginActivity)
                            }.showDialogSafely(
                            supportFragmentManager,
                            "verification"
                        )
                    } else {
                        this@LoginActivity.handleError(result.error())
                    }
                }
            }
        }
    }

    /**
     * Maps view id to view; only successful lookups are stored.
     */
    val viewCache2 = mutableMapOf<Int, View>()

    override fun findCachedView(id: Int): View? {
        var view = viewCache2[id]
        if (view == null) {
            // A missing id returns null without caching, so later calls for it search the
            // hierarchy again.
            view = findViewById<View>(id) ?: return null
            viewCache2[id] = view
        }
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so the create time it records includes the base
        // class's setup.
        QAPMTraceEngine.startTracing(LoginActivity::class.java.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The key press is recorded first, and the base class still decides whether it is
        // consumed.
        QAPMActionInstrumentation.onKeyDownAction(keyCode, LoginActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        // Begin and end markers surround super.onRestart so the restart span is timed.
        QAPMAppInstrumentation.activityRestartBeginIns(LoginActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        // Same bracketing as onRestart, timing the resume span.
        QAPMAppInstrumentation.activityResumeBeginIns(LoginActivity::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        // The state monitor is told the activity started before the base class runs.
        QAPMApplicationStateMonitor.getInstance().activityStarted(LoginActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        // The state monitor is told the activity stopped before the base class runs; no end marker
        // follows.
        QAPMApplicationStateMonitor.getInstance().activityStopped(LoginActivity::class.java.name)
        super.onStop()
    }

}
