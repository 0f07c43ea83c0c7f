/*
 * Click handler for the fixed periods of SharingValidPeriodDialog. Action 0 sends
 * AppUtils.sysDate(now, 9999) with period code 0. Any other action logs the seven-day share event
 * and sends sysDate(now, 7) with period 7. The dialog itself is not dismissed here.
 */
package app.dialog

import android.view.View
import app.service.BeaconReporter
import app.util3.AppUtils
import java.util.Date

/**
 *
 * @param host SharingValidPeriodDialog
 * @param action Int
 */
class SharingDateClickListener(
    private val host: SharingValidPeriodDialog,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> onClick0(view)
            else -> onClick1(view)
        }
    }

    private fun onClick0(view: View) {
        host.callback?.notifyDate(AppUtils.sysDate(Date(), 9999), 0)
    }

    private fun onClick1(view: View) {
        BeaconReporter().apply {
            putParam("share_time_week", "7")
            sendEvent("link_app_share", 0L)
        }
        host.callback?.notifyDate(AppUtils.sysDate(Date(), 7), 7)
    }
}
