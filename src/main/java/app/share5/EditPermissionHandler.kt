/*
 * Applies a choice from the edit-permission options to the activity's shareDetail, and only when
 * canModify actually changes does it report a click event and refresh the activity.
 */
package app.share5

import app.service.BeaconReporter
import com.tencent.dcloud.common.widget.SharingActivity

/**
 * 可编辑选项回调
 */
internal class EditPermissionHandler(private val activity: SharingActivity) : (Long) -> Unit {
    override fun invoke(option: Long) {
        // Option 0 is ignored entirely; 1 grants write access and any other nonzero value revokes
        // it.
        if (option != 0L) {
            val newCanWrite = if (option == 1L) true else false
            if (activity.shareDetail.canModify != newCanWrite) {
                activity.shareDetail.canModify = newCanWrite
                val reporter = BeaconReporter()
                reporter.withPageAction("share_page", "click")
                reporter.putParam("edit", if (newCanWrite) "1" else "0")
                reporter.sendEvent("link_list", 0L)
                // Without a link URL only the edit permission is refreshed; an existing link goes
                // through refreshShareLink instead.
                if (activity.shareDetail.url == null) {
                    activity.refreshEditPermission()
                } else {
                    activity.refreshShareLink()
                }
            }
        }
    }
}
