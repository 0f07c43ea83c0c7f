/*
 * Handles taps on the login screen's options, choosing what to do from an integer type fixed at
 * construction. Each option reads the state of an agreement checkbox image on the activity. The
 * privacy option toggles its checkbox. The other options act only once their checkbox is selected;
 * otherwise they show a tip view instead.
 */
package app.login

import android.content.Intent
import android.view.View
import android.widget.ImageView
import app.dialog.setGone
import app.dialog.setVisible
import app.service.BeaconReporter
import com.tencent.cloud.smh.drive.LoginSelectActivity
import com.tencent.cloud.smh.drive.MoreLoginActivity
import com.tencent.cofile.R

class LoginOptionClickListener(
    val activity: LoginSelectActivity,
    val type: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // 0 is the privacy checkbox, 1 is phone login, and any other value opens more login
        // methods, which sends no analytics event.
        when (type) {
            0 -> {
                BeaconReporter().apply {
                    withPageAction("main_page", "click")
                    putParam("position", "privacy")
                    sendEvent("login", 0L)
                }

                // The custom_ view IDs are used only here; types 1 and other check ivReadAgree and
                // ivTips instead.
                activity.findViewById<ImageView>(R.id.custom_ivReadAgree).isSelected =
                    !activity.findViewById<ImageView>(R.id.custom_ivReadAgree).isSelected
                // The tip is hidden when the box becomes checked but is not shown again when it is
                // unchecked.
                if (activity.findViewById<ImageView>(R.id.custom_ivReadAgree).isSelected) {
                    activity.findViewById<ImageView>(R.id.custom_ivTips).setGone()
                }
            }

            1 -> {
                BeaconReporter().apply {
                    withPageAction("main_page", "click")
                    putParam("position", "phone")
                    sendEvent("login", 0L)
                }

                // An unselected checkbox stops the login and only reveals the tip.
                if (!activity.findViewById<ImageView>(R.id.ivReadAgree).isSelected) {
                    activity.findViewById<ImageView>(R.id.ivTips).setVisible()
                } else {
                    BeaconReporter().withPageAction("login_phone", "loginwechat").sendEvent("login_phone_detail_show")
                    activity.startLogin(null)
                }
            }

            else -> {
                if (!activity.findViewById<ImageView>(R.id.ivReadAgree).isSelected) {
                    activity.findViewById<ImageView>(R.id.ivTips).setVisible()
                } else {
                    val intent = Intent(activity, MoreLoginActivity::class.java)
                    activity.startActivity(intent)
                }
            }
        }
    }
}
