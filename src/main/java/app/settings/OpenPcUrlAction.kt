package app.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import app.files2.showToastRes
import app.files2.showToastText
import com.tencent.cofile.R
import com.tencent.qcloud.smh.drive.setting.MeFragment

class OpenPcUrlAction(private val fragment: MeFragment) : () -> Unit {
  override fun invoke() {
    // The scheme is prefixed here, so tvPcUrl must hold the address without one.
    val intent = Intent(
      Intent.ACTION_VIEW,
      Uri.parse("https://${fragment.requireView().findViewById<TextView>(R.id.tvPcUrl).text}")
    )
    try {
      fragment.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
      // Skipped when the fragment is no longer attached to an activity.
      fragment.activity?.also { activity ->
        showToastRes(activity, R.string.no_corresponding_program_found)
      }
    } catch (e: Exception) {
      // Only a non-null message is shown.
      e.message?.also { msg ->
        fragment.activity?.also { activity -> showToastText(activity, msg) }
      }
      e.printStackTrace()
    }
  }
}
