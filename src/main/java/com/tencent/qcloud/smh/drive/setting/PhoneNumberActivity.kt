/*
 * Runs a two-step phone number change screen: step 0 takes the new number and requests an SMS
 * code, and step 1 takes that code and submits it. The integer `step` picks the layout, and
 * `refreshStepView` redraws whatever that step needs. The toolbar back button and `btnOK` both
 * branch on `step`. `sendVerifyCode` falls back to a graphic captcha dialog when the server asks
 * for one. The area code is shared between the `tvCountryCode` label and `countryCode`, and
 * `initData2` updates both from area-code events.
 */
package com.tencent.qcloud.smh.drive.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.activity.handleError
import app.dialog.setGone
import app.dialog.setVisible
import app.dialog.showDialogSafely
import app.files2.showToastRes
import app.login.VerificationCodeDialog
import app.service.EventBus
import app.service.findBlock
import app.login.NavigationClickListener
import app.ui.click.ViewClickDispatcher
import com.tencent.cloud.smh.SMHException
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isFailure
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.account.AreaCode
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
import com.tencent.dcloud.common.protocol.iblock.profile.UserProfile
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import java.util.Date
import java.util.Timer
import kotlinx.android.synthetic.main.activity_edit_phone_number.*
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@QAPMInstrumented
class PhoneNumberActivity : BaseActivity(R.layout.activity_edit_phone_number, false) {

    var step: Int = 0// 0表示第一个布局，1表示第二个布局

    /**
     * Read from the launch intent in `initFragment` and shown masked on step 0.
     */
    lateinit var currentPhoneNumber: String

    /**
     * Starts from the intent extra, and is then replaced whenever an `AreaCode` event arrives in
     * `initData2`.
     */
    lateinit var countryCode: String

    /**
     * Only created when a code is resent; cancelled and cleared on entering step 1 and in
     * `onDestroy`.
     */
    var countdownTimer: Timer? = null

    /**
     * Filled from the `sendSmsCode` response when advancing to step 1; if it stays empty, the
     * typed number is used instead.
     */
    var newPhoneNumber: String = ""

    var countdownSeconds = 60

    override fun initFragment(savedInstanceState: Bundle?) {
        val service = findBlock(IBProfile::class.java)
        intent?.getStringExtra("phoneNumber")?.also { this.currentPhoneNumber = it } ?: finish()
        intent?.getStringExtra("countryCode")?.also { this.countryCode = it } ?: finish()
        // Draws step 0 before any listener exists, so the button state comes from
        // `refreshStepView`'s own length rule.
        refreshStepView()
        cosToolbar.setListener(object : CosToolbar.EmptyToolbarListener() {
            override fun onBackClick(view: View) {
                // On step 1, back returns to number entry instead of leaving the screen.
                if (step == 0) {
                    onBackPressed()
                } else {
                    step--
                    refreshStepView()
                }
            }
        })
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    // The mainland code needs exactly 11 characters, so "1380013800" (10) keeps
                    // the button disabled; other codes only need one character.
                    if (countryCode == "+86") {
                        btnOK.isEnabled = it.length == 11
                    } else {
                        btnOK.isEnabled = it.isNotEmpty()
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        etCaptcha.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Any non-empty captcha enables submit; the length is left to the server.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    btnOK.isEnabled = it.isNotEmpty()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        btnCaptcha.setOnClickListener {
            // Empty ticket and random string mean no graphic captcha yet; the captcha dialog
            // callback supplies real values when one is required.
            sendVerifyCode(true, "", "")
        }
        btnOK.setOnClickListener {
            if (step == 0) {
                sendVerifyCode(false, "", "")
            } else {
                // Uses the profile block found at the top of this method, since verification is a
                // suspend call.
                lifecycleScope.launch { phoneAlreadyBoundById(service) }
            }
        }
    }

    /**
     * 第二步：校验短信验证码并绑定新手机号
     */
    suspend fun phoneAlreadyBoundById(service: IBProfile) {
        val code = etCaptcha.text.toString()
        // Falls back to the typed number when step 1 was reached without a number from the send
        // response.
        if (newPhoneNumber.isEmpty()) {
            newPhoneNumber = "${etPhone.text}"
        }
        // Loading stays on only for the duration of the network call; both outcomes are handled
        // after it is hidden.
        toggleLoading(true)
        val result = service.verifySmsCode(
            tvCountryCode.text.toString(),
            newPhoneNumber,
            code,
        )
        toggleLoading(false)
        if (result.isSuccess()) {
            // verifySmsCode checks the code through the update-phone endpoint, which
            // also binds the new number, so its result is the binding's result.
            val bindResult = result
            if (bindResult.isSuccess()) {
                // Reports success to the caller before closing.
                setResult(RESULT_OK)
                finish()
            } else {
                handleError(this@PhoneNumberActivity, bindResult.error())
            }
        } else {
            handleError(this@PhoneNumberActivity, result.error())
        }
    }

    /**
     *
     * @param startCountdown 是否只是重新开始倒计时, 不是则进入下一步
     */
    fun sendVerifyCode(startCountdown: Boolean, ticket: String, randStr: String) {
        toggleLoading(true)
        lifecycleScope.launch {
            val profileBlock = findBlock(IBProfile::class.java)
            // Takes the area code from the label, so a code picked through the area selector
            // applies to this request.
            val code = tvCountryCode.text.toString()
            val phoneNumber = "${etPhone.text}"
            val result = profileBlock.sendSmsCode(
                code,
                phoneNumber,
                ticket,
                randStr
            )
            toggleLoading(false)
            if (result.isSuccess()) {
                if (startCountdown) {
                    // A fixed-rate task starting now and repeating every 1000 ms; the task gets
                    // the activity so it can update it.
                    countdownTimer = Timer()
                    countdownTimer?.schedule(CountdownTimerTask(this@PhoneNumberActivity), Date(), 1000)
                    showToastRes(this@PhoneNumberActivity, R.string.toast_verify_code_resend)
                } else {
                    // `newPhoneNumber` must be set before `refreshStepView`, because the step-1
                    // branch shows it verbatim whenever it is non-empty.
                    step++
                    this@PhoneNumberActivity.newPhoneNumber = result.getData().newPhoneNumber
                    refreshStepView()
                }
            } else {
                // 图形验证码缺失或无效时弹出验证码对话框，其余错误直接提示
                val onFailure: (Boolean) -> Unit = { showCaptcha ->
                    if (showCaptcha) {
                        val verificationCodeDialog = VerificationCodeDialog()
                        // The callback gets `startCountdown` so the retried request keeps the same
                        // intent: resend only, or advance to step 1.
                        verificationCodeDialog.onResult = PhoneNumberCaptchaCallback(this@PhoneNumberActivity, startCountdown)
                        verificationCodeDialog.showDialogSafely(supportFragmentManager, "verificationPhoneNumber")
                    } else {
                        handleError(this@PhoneNumberActivity, result.error())
                    }
                }
                if (result.isFailure() && result.error() is SMHException) {
                    val errorCode = (result.error() as SMHException).c
                    // Both missing and invalid graphic captcha open the dialog; every other
                    // failure, including non-`SMHException` errors, goes to `handleError`.
                    if (errorCode == "GraphicCaptchaNotFound" || errorCode == "InvalidGraphicCaptcha") {
                        onFailure(true)
                    } else {
                        onFailure(false)
                    }
                } else {
                    onFailure(false)
                }
            }
        }
    }

    /**
     * 刷新界面
     */
    fun refreshStepView() {
        if (step == 0) {
            tvLable1.text = ResourcesUtils.getString(R.string.modify_phone_number_lab1)
            // The current number is shown masked, using the current `countryCode`.
            tvLable2.text = getString(R.string.current_phone_number, UserProfile.getPrivacyPhoneNumber(currentPhoneNumber, countryCode))
            clPhoneNumber.setVisible()
            groupCaptcha.setGone()
            btnOK.text = ResourcesUtils.getString(R.string.next_step)
            // Same rule as the phone watcher, needed because returning to step 0 fires no text
            // change.
            btnOK.isEnabled = if (countryCode == "+86") etPhone.text?.length == 11 else !etPhone.text.isNullOrEmpty()
            tvCountryCode.text = countryCode
            // Opens area code selection; the chosen code comes back through the `EventBus`
            // collector in `initData2`.
            tvCountryCode.setOnClickListener(NavigationClickListener.selectAreaCode)
        } else {
            tvLable1.text = ResourcesUtils.getString(R.string.modify_phone_number_lab2)
            if (newPhoneNumber.isEmpty()) {
                // A typed number is masked with the label's area code, while a server-returned
                // number is shown as is.
                tvLable2.text = UserProfile.getPrivacyPhoneNumber("${etPhone.text}", "${tvCountryCode.text}")
            } else {
                tvLable2.text = newPhoneNumber
            }
            clPhoneNumber.setGone()
            groupCaptcha.setVisible()
            // Clears any previous captcha so an old code is not resubmitted after going back and
            // forth.
            etCaptcha.setText("")
            btnCaptcha.text = ResourcesUtils.getString(R.string.reacquire)
            // Stops any running resend countdown when step 1 is (re)entered.
            countdownTimer?.cancel()
            countdownTimer?.purge()
            countdownTimer = null
            btnOK.text = ResourcesUtils.getString(R.string.submit)
            btnOK.isEnabled = (etCaptcha.text?.length ?: 0) > 0
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer thread so the countdown task does not keep running against a destroyed
        // activity.
        countdownTimer?.cancel()
        countdownTimer?.purge()
        countdownTimer = null
    }

    override fun initData2(savedInstanceState: Bundle?) {
        lifecycleScope.launch {
            // `collectLatest` keeps the label and field in step. The button's enabled state is not
            // re-checked here, so the length rule for a new code applies on the next edit.
            EventBus.observe<AreaCode>().collectLatest { result ->
                tvCountryCode.text = result.code
                countryCode = result.code
            }
        }
    }
}
