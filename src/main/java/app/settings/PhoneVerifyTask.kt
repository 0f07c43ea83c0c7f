/*
 * Checks an SMS captcha for the phone number typed into PhoneNumberActivity through the profile
 * block, and on success hands the number and country code back to the caller. It reads the form
 * fields, suspends on the verify call, then either finishes with RESULT_OK or shows the error.
 */
package app.settings

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import app.activity.handleError
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
import com.tencent.dcloud.common.widget.view.ClearEditText
import com.tencent.qcloud.smh.drive.setting.PhoneNumberActivity

class PhoneVerifyTask(private val activity: PhoneNumberActivity, private val profile: IBProfile) {
    suspend fun run() {
        // Loading is switched on before the suspending call and switched off on both the success
        // and the failure path.
        activity.toggleLoading(true)
        val countryCode = activity.findViewById<TextView>(R.id.tvCountryCode).text.toString()
        val phone = activity.findViewById<ClearEditText>(R.id.etPhone).text.toString()
        val captcha = activity.findViewById<ClearEditText>(R.id.etCaptcha).text.toString()
        val result = profile.verifySmsCode(countryCode, phone, captcha)
        if (result.isSuccess()) {
            val data = Intent()
            // The extras are read again from the views, so they carry whatever the fields hold
            // after verification.
            data.putExtra("phoneNumber", activity.findViewById<ClearEditText>(R.id.etPhone).text.toString())
            data.putExtra("countryCode", activity.findViewById<TextView>(R.id.tvCountryCode).text.toString())
            activity.setResult(Activity.RESULT_OK, data)
            activity.finish()
        } else {
            // On failure the activity stays open so the user can correct the input.
            handleError(activity, result.error())
        }
        activity.toggleLoading(false)
    }
}
