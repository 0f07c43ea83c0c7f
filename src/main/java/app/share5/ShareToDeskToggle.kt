/*
 * Applies the id picked in the save-to-desk dialog to activity.shareDetail.canSaveToNetDisc. When
 * the flag actually changes, it reports a click event and refreshes the activity.
 */
package app.share5

import app.service.BeaconReporter
import com.tencent.dcloud.common.widget.SharingActivity

class ShareToDeskToggle(private val activity: SharingActivity) : Function1<Long, Unit> {
    override fun invoke(value: Long) {
        // A value of 0 leaves everything unchanged. Any value other than 1, including 2 or -1000,
        // sets the flag to false.
        if (value != 0L) {
            val enable = value == 1L
            // Picking the current setting again sends no report and causes no refresh.
            if (activity.shareDetail.canSaveToNetDisc != enable) {
                activity.shareDetail.canSaveToNetDisc = enable
                if (enable) {
                    // The two branches differ only in the todisck value: "1" for enable and "0"
                    // for disable.
                    BeaconReporter().apply {
                        withPageAction("share_page","click")
                        putParam("todisck", "1")
                    }.sendEvent("link_list", 0L)
                } else {
                    BeaconReporter().apply {
                        withPageAction("share_page","click")
                        putParam("todisck", "0")
                    }.sendEvent("link_list", 0L)
                }
                // With no url yet only the save row is refreshed. Otherwise the existing link is refreshed.
                if (activity.shareDetail.url == null) {
                    activity.refreshSaveInfo()
                } else {
                    activity.refreshShareLink()
                }
            }
        }
    }
}
