/*
 * Reports a not-allow-leave event on the privacy page. It then sets RESULT_CANCELED before
 * finishing UserPrivacyActivity, so the launching screen receives that result.
 */
package app.login

import android.app.Activity
import app.service.BeaconReporter
import com.tencent.cloud.smh.drive.UserPrivacyActivity

class UserPrivacyLeaveCallback(private val activity: UserPrivacyActivity) : () -> Unit {
    override fun invoke() {
        BeaconReporter().withPageAction("login_privacy", "leave").sendEvent("login_privacy_detail_not_allow_leave")
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finish()
    }
}
