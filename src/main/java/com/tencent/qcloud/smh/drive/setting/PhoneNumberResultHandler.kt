/*
 * Handles the result of the phone-number screen. On RESULT_OK it writes the new number, masked by
 * UserProfile.getPrivacyPhoneNumber, into tvPhoneNumber and shows a success toast. Other result
 * codes are ignored.
 */
package com.tencent.qcloud.smh.drive.setting

import android.app.Activity
import android.widget.TextView
import androidx.activity.result.ActivityResult
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.profile.UserProfile
import app.activity.ResultLauncher
import app.files2.showToastRes

class PhoneNumberResultHandler(
    private val activity: UserProfileActivity
) : ResultLauncher.ResultCallback<ActivityResult> {
    override fun onActivityResult(output: ActivityResult) {
        if (output.resultCode == Activity.RESULT_OK) {
            if (output.data != null) {
                val phoneNum = output.getData()!!.getStringExtra("phoneNumber")
                if (phoneNum != null) {
                    var countryCode: String =
                        output.data?.getStringExtra("countryCode") ?: "+86"
                    val textView = activity.findViewById<TextView>(R.id.tvPhoneNumber)
                    textView.setText(
                        UserProfile.getPrivacyPhoneNumber(phoneNum, countryCode)
                    )
                }
            }
            // The toast appears for any RESULT_OK, even when no phone number came back and the
            // field stays unchanged.
            showToastRes(activity, R.string.toast_modify_phone_number_success)
        }
    }
}
