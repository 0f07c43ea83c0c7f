/*
 * Opens the watermark dialog with the sharing detail's watermark text on click, unless the
 * activity reports itself invalid.
 */
package sharing

import android.view.View
import com.tencent.qcloud.smh.drive.common.biz.sharing.SharingSettingsActivity

class CopyLinkClickHandler(private val activity: SharingSettingsActivity) : Function1<View, Unit> {
    override fun invoke(p1: View) {
        if (activity.isInvalid()) {
            return
        }
        val buildRequest = activity.sharingDetail
        activity.showWatermarkDialog(buildRequest.watermarkText!!)
    }

}
