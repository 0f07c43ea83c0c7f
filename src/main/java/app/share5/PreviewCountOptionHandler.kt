/*
 * Acts on the id picked in the preview-count dialog: id 3 opens a numeric input dialog whose
 * result goes to PreviewCountInputHandler, and id 4 removes the count limit while keeping preview
 * allowed. Other ids do nothing.
 */
package app.share5

import app.dialog.InputDialog
import app.files2.showToastText
import app.service.BeaconReporter
import app.service.findBlock
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.SharingActivity

class PreviewCountOptionHandler(private val activity: SharingActivity) : (Long) -> Unit {
    override fun invoke(id: Long) {
        if (id == 3L) {
            val organization = findBlock(IBOrganization::class.java).currentOrganization
            // Personal organizations get a toast instead of the input dialog; a null current
            // organization still opens it.
            if (organization != null && organization.isPersonal()) {
                showToastText(activity, "预览次数设置需升级团队版")
            } else {
                val dialog = InputDialog()
                dialog.setArgs(ResourcesUtils.getString(R.string.widget_sharing_setting_previewd_count_str), null, 4,
                        ResourcesUtils.getString(R.string.widget_preview_edit_hint), null, ResourcesUtils.getString(R.string.cancel),
                        ResourcesUtils.getString(R.string.ok), numberInput = true)
                // The "CountDialog" tag matches the one PreviewCountInputHandler passes when
                // dismissing this dialog.
                dialog.showWithCallback(activity.supportFragmentManager, "CountDialog", PreviewCountInputHandler(activity))
            }
        } else if (id == 4L) {
            val reporter = BeaconReporter()
            reporter.withPageAction("share_page", "click")
            // "-2" marks no limit in this event, which is sent even when nothing changes below.
            reporter.putParam("preview", "-2")
            reporter.sendEvent("link_list", 0L)
            // Already unlimited with preview on: return before the extra events and the refresh.
            if (activity.shareDetail.canPreview && activity.shareDetail.previewCount == null) {
                return
            }
            activity.shareDetail.canPreview = true
            activity.shareDetail.previewCount = null

            val allowReporter = BeaconReporter()
            allowReporter.putParam("share_authority_preview_1", "allow")
            allowReporter.sendEvent("link_app_share", 0L)
            val limitReporter = BeaconReporter()
            limitReporter.putParam("share_authority_preview_limit", "null")
            limitReporter.sendEvent("link_app_share", 0L)

            // With an existing link the link is refreshed; otherwise only the preview info is.
            if (activity.shareDetail.url != null) {
                activity.refreshShareLink()
            } else {
                activity.refreshPreviewInfo()
            }
        }
    }
}
