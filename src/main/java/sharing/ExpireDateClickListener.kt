/*
 * Opens a validity-period dialog seeded with the share's current expiry and applies the picked
 * result to sharingDetail. The picked date and flag set either the permanent state or a concrete
 * expiry time. In either case the tvExpireTime label is rewritten and the modify button is
 * refreshed.
 */
package sharing

import android.view.View
import android.widget.TextView
import app.dialog.SharingValidPeriodDialog
import app.util3.AppUtils
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.qcloud.smh.drive.common.biz.sharing.SharingSettingsActivity
import java.util.Date
import kotlinx.android.synthetic.main.findCachedViewById

class ExpireDateClickListener(
    private val sharingActivity: SharingSettingsActivity
) : (View) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") view: View) {
        if (sharingActivity.isInvalid()) {
            return
        }
        // The dialog receives the stored expiry as epoch milliseconds.
        val dlg =
            SharingValidPeriodDialog.newInstance(sharingActivity.sharingDetail.expireTime.getTime())
        // Picking the date already stored does nothing, unless it leaves or enters the permanent
        // option.
        dlg.showDialog(sharingActivity.supportFragmentManager) { date: Date, flag: Int ->
            if (sharingActivity.sharingDetail.expireTime != date || sharingActivity.sharingDetail.isPermanent != (flag == 0)) {
                // flag 0 selects a permanent share
                if (flag == 0) {
                    // Switching to permanent leaves expireTime as stored and only changes the flag
                    // and the label.
                    if (!sharingActivity.sharingDetail.isPermanent) {
                        sharingActivity.sharingDetail.isPermanent = true
                        sharingActivity.findViewById<TextView>(R.id.tvExpireTime)
                            .setText(ResourcesUtils.getString(R.string.widget_share_forever))
                        sharingActivity.refreshModifyButton()
                    }
                } else {
                    // Any nonzero flag stores the picked date and clears the permanent state, so
                    // the label shows that date.
                    sharingActivity.sharingDetail.expireTime = date
                    sharingActivity.sharingDetail.isPermanent = false
                    val tvExpire = sharingActivity.findViewById<TextView>(R.id.tvExpireTime)
                    // The label is formatted from the stored value, which is the picked date just
                    // assigned.
                    val expireText: String = AppUtils.formatFriendlyDate(sharingActivity.sharingDetail.expireTime, true)
                    tvExpire.setText(expireText)
                    sharingActivity.refreshModifyButton()
                }
            }
        }
    }
}
