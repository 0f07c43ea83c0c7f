/*
 * Opens the address shown in tvPcUrl with an ACTION_VIEW intent and reports any failure as a toast
 * instead of letting it propagate.
 */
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
    // tvPcUrl shows the address without "https://"; an address with another scheme keeps its own.
    val address = fragment.requireView().findViewById<TextView>(R.id.tvPcUrl).text.toString()
    val intent = Intent(
      Intent.ACTION_VIEW,
      Uri.parse(if ("://" in address) address else "https://$address")
    )
    try {
      fragment.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
      fragment.activity?.also { activity ->
        showToastRes(activity, R.string.no_corresponding_program_found)
      }
    } catch (e: Exception) {
      // No toast appears when the exception has no message or the fragment is detached. The stack
      // trace prints in either case.
      e.message?.also { msg ->
        fragment.activity?.also { activity -> showToastText(activity, msg) }
      }
      e.printStackTrace()
    }
  }
}
