package app.login

import android.app.Activity
import androidx.constraintlayout.core.parser.a_2
import com.tencent.cloud.smh.drive.UserPrivacyActivity

/**
 * Closes the privacy screen with RESULT_CANCELED, which the launching screen gets as its result.
 */
class UserPrivacyLeaveCallback(private val activity: UserPrivacyActivity) : () -> Unit {
    override fun invoke() {
        a_2.e("login_privacy_detail_not_allow_leave", "leave", "login_privacy", 0L)
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finish()
    }
}
