/*
 * Lets a view click open the watermark dialog with the share's watermark text, which must be
 * non-null.
 */
package app.share5

import android.view.View
import com.tencent.dcloud.common.widget.SharingActivity

class SharingLinkClickAction(private val activity: SharingActivity) : (View) -> Unit {
    override fun invoke(v: View) {
        activity.showWatermarkDialog(activity.shareDetail.watermarkText!!)
    }
}
