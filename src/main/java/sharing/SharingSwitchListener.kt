/*
 * Applies a save-to-disk choice: id 0 is ignored, 1 means allowed and any other id means
 * forbidden. An unchanged value skips the save row and modify button refresh.
 */
package sharing

import com.tencent.qcloud.smh.drive.common.biz.sharing.SharingSettingsActivity

class SharingSwitchListener(private val activity: SharingSettingsActivity) : Function1<Long, Unit> {
    override fun invoke(p1: Long) {
        if (p1 == 0L) {
            return
        }
        val status = p1 == 1L
        val buildRequest = activity.sharingDetail
        if (buildRequest.canSaveToNetDisc == status) {
            return
        }
        buildRequest.canSaveToNetDisc = status
        activity.refreshSaveRow()
        activity.refreshModifyButton()
    }
}
