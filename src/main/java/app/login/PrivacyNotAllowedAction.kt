package app.login

import android.app.Activity
import androidx.constraintlayout.core.parser.a_2
import com.tencent.cloud.smh.drive.UserPrivacyActivity

class PrivacyNotAllowedAction(val activity: UserPrivacyActivity) : Function0<Unit> {

    override fun invoke() {
        a_2.e("login_privacy_detail_not_allow_enter", "allowenter", "login_privacy", 0L)

        // Returns RESULT_OK even on this not-allowed path, then closes the privacy screen.
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
