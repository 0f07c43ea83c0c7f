/*
 * Applies an expiry choice, given as a date and a day count, to the sharing activity's share
 * details. Day count 0 means permanent. A change is reported as a click event, then either the
 * share link is refreshed or, with no URL yet, only the expiry label is rewritten.
 */
package com.tencent.dcloud.common.widget

import android.widget.TextView
import app.service.BeaconReporter
import app.util3.AppUtils
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import java.util.Date

class ShareExpireTimeUpdater(private val activity: SharingActivity) :
    (Date, Int) -> Unit {
    override fun invoke(date: Date, days: Int) {
        val sd = activity.shareDetail
        // Runs only when the date or the permanent flag would change, so repeating a choice does
        // nothing.
        if (sd.expireTime != date || sd.isPermanent != (days == 0)) {
            // 0 days selects a link that never expires
            if (days == 0) {
                if (sd.isPermanent) {
                    return
                }
                // The stored expiry date is kept as it is when switching to permanent.
                sd.isPermanent = true
            } else {
                sd.isPermanent = false
                sd.expireTime = date
            }
            BeaconReporter().apply {
                withPageAction("effective_time_page", "click")
                putParam(
                    "position", when (days) {
                        // Any other count, including 0 for permanent, is reported as
                        // "user_defined".
                        1 -> "day"
                        7 -> "week"
                        else -> "user_defined"
                    }
                )
            }.sendEvent("link_list", 0L)
            // With no URL yet, the link is not refreshed and only the label shows the new expiry.
            if (sd.url != null) {
                activity.refreshShareLink()
            } else {
                if (sd.isPermanent) {
                    (activity.findViewCached(R.id.tvExpireTime) as TextView)
                        .text = ResourcesUtils.getString(R.string.widget_share_forever)
                } else {
                    (activity.findViewCached(R.id.tvExpireTime) as TextView)
                        .text = AppUtils.formatFriendlyDate(sd.expireTime, true)
                }
            }
        }
    }
}
