/*
 * Applies a date-picker result to the sharing detail: type 0 makes the sharing permanent, and any
 * other type sets the given expiry date. When something changed, it clears disable and refreshes
 * the views.
 */
package sharing

import com.tencent.qcloud.smh.drive.common.biz.sharing.SharingSettingsActivity
import java.util.Date

class SharingExpireDateListener(private val activity: SharingSettingsActivity) : (Date, Int) -> Unit {
    override fun invoke(date: Date, type: Int) {
        if (activity.sharingDetail.expireTime != date || activity.sharingDetail.isPermanent != (type == 0)) {
            if(type == 0) {
                // Type 0 with a sharing already permanent returns here even if the date differs,
                // so expireTime is kept.
                if(activity.sharingDetail.isPermanent) {
                    return
                } else {
                    activity.sharingDetail.isPermanent = true
                }
            } else {
                activity.sharingDetail.isPermanent = false
                activity.sharingDetail.expireTime = date
            }
            activity.sharingDetail.disable = false
            activity.refreshViews()
        }
    }
}
