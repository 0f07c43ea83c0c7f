/*
 * Loads the user's profile and shows a watermark made of the nickname and the phone number's last
 * four digits in the sharing screen. A tap on the watermark group opens the watermark dialog with
 * the same text. It must run on the main thread because it updates views.
 */
package app.share5

import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.dialog.setOnClickListeners
import app.dialog.setVisible
import app.service.findBlock
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
import com.tencent.dcloud.common.widget.SharingActivity

class WatermarkCoroutine(private val activity: SharingActivity) {

    suspend fun run() {
        // If the profile request fails, this stays empty, and the group is still shown with blank
        // text.
        var watermarkContent = ""
        val result = findBlock(IBProfile::class.java).getUserProfile()
        if (result.isSuccess()) {
            val userProfile = result.getData()
            val nickName = userProfile.nickname
            // Only the last four digits of the phone number, and only when there are at least four
            val phoneLast4Number = userProfile.phoneNumber?.takeIf { it.length >= 4 }?.takeLast(4) ?: ""
            // For example, a nickname "Ann" with phone "5551234" gives "Ann1234", and a
            // three-digit phone leaves just "Ann".
            watermarkContent = nickName + phoneLast4Number
        }
        activity.findViewById<TextView>(R.id.tvWatermarkCode).text = watermarkContent
        activity.findViewById<Group>(R.id.watermarkGroup).setVisible()
        // The listener captures the final text, so the dialog shows exactly what the label shows.
        activity.findViewById<Group>(R.id.watermarkGroup).setOnClickListeners {
            activity.showWatermarkDialog(watermarkContent)
        }
    }
}
