/*
 * Fills in and shows the watermark row on the sharing settings screen. It reads the user profile
 * from the IBProfile block and builds the text from the nickname plus the last four characters of
 * the phone number. For example, nickname "Ann" and phone "5550001234" give "Ann1234". If the
 * request fails, the text stays empty but the row is still shown and clickable.
 */
package sharing

import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
import com.tencent.qcloud.smh.drive.common.biz.sharing.SharingSettingsActivity
import app.dialog.setVisible
import app.dialog.setOnClickListeners
import app.service.findBlock

class WatermarkLoader(private val activity: SharingSettingsActivity) {

    suspend fun load() {
        var watermark = ""

        kotlin.run {
            val profileSvc = findBlock<IBProfile>()
            val result = profileSvc.getUserProfile()
            if (result.isSuccess()) {
                // Throws if a successful result carries no data.
                val profile = result.getData()!!
                // A number shorter than four characters, or no number, adds nothing, so the text
                // is the nickname alone.
                val last4 = profile.phoneNumber?.let { num ->
                    val len = num.length
                    if (len >= 4) {
                        num.substring(len - 4, len)
                    } else {
                        ""
                    }
                } ?: ""
                watermark = profile.nickname + last4
            }
        }
        activity.findViewById<TextView>(R.id.tvWatermarkCode).text = watermark

        activity.findViewById<Group>(R.id.watermarkGroup).setVisible()

        // The click passes the text built above to the dialog, unless activity.isInvalid() returns
        // true.
        activity.findViewById<Group>(R.id.watermarkGroup).setOnClickListeners {
            if (!activity.isInvalid()) {
                activity.showWatermarkDialog(watermark)
            }
        }
    }
}
