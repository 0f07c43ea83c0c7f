/*
 * Reports the privacy page's not-allow-enter choice to analytics, then sets RESULT_OK and finishes
 * the privacy activity.
 */
package app.login

import android.app.Activity
import app.service.BeaconReporter
import com.tencent.cloud.smh.drive.UserPrivacyActivity

class PrivacyNotAllowedAction(val activity: UserPrivacyActivity) : Function0<Unit> {

    override fun invoke() {
        BeaconReporter().withPageAction("login_privacy", "allowenter").sendEvent("login_privacy_detail_not_allow_enter")

        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
