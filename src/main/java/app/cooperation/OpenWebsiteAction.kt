/*
 * Opens a website through an ACTION_VIEW intent, picking the test address when AppEnv reports a
 * non-release build and the live address otherwise.
 */
package app.cooperation

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import app.env.AppEnv
import app.files2.showToastRes
import app.files2.showToastText
import com.tencent.cofile.R
import com.tencent.qcloud.smh.drive.browse.cooperation.CooperationFragment

class OpenWebsiteAction(private val fragment: CooperationFragment) : () -> Unit {

    override operator fun invoke() {
        val websiteUrl = if (AppEnv.isNotRelease()) {
            "https://test.drive.example"
        } else {
            "https://drive.example"
        }
        val websiteIntent = Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl))
        try {
            fragment.startActivity(websiteIntent)
        } catch (e: ActivityNotFoundException) {
            fragment.activity?.showToastRes(R.string.no_corresponding_program_found)
        } catch (e: Exception) {
            e.message?.let { errMsg ->
                fragment.activity?.showToastText(errMsg)
            }
            e.printStackTrace()
        }
    }
}
