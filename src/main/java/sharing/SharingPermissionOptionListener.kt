/*
 * Handles the chosen preview-permission option. For option 3, a personal organization gets a
 * toast; otherwise a numeric InputDialog opens, and CountLimitDialogListener applies its result.
 * Option 4 enables preview with previewCount null, refreshes the row and reports two events. Other
 * values do nothing.
 */
package sharing

import app.dialog.InputDialog
import app.files2.showToastText
import app.service.BeaconReporter
import app.service.findBlock
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.qcloud.smh.drive.common.biz.sharing.SharingSettingsActivity

class SharingPermissionOptionListener(private val activity: SharingSettingsActivity) : (Long) -> Unit {
    override fun invoke(type: Long) {
        // 针对个人空间预览的权限进行提示
        if(type == 3L) {

            val org: Organization? = findBlock(IBOrganization::class.java).currentOrganization
            // A null organization is treated as non-personal and gets the dialog.
            if (org != null && org.isPersonal()) {
                activity.showToastText("预览次数设置需升级团队版")
            } else {
                val dialog = InputDialog()
                dialog.setArgs(ResourcesUtils.getString(R.string.widget_sharing_setting_previewd_count_str),
                    null,  4, ResourcesUtils.getString(R.string.widget_preview_edit_hint), null, ResourcesUtils.getString(R.string.cancel), ResourcesUtils.getString(R.string.ok), numberInput = true)
                // The tag matches the one CountLimitDialogListener dismisses with.
                dialog.showWithCallback(activity.supportFragmentManager, "CountDialog", CountLimitDialogListener(activity))
            }
        } else if (type == 4L) {
            // Already enabled with no count: nothing changes and no events are sent.
            if(activity.sharingDetail.canPreview && activity.sharingDetail.previewCount == null){
                return
            }
            activity.sharingDetail.canPreview = true
            activity.sharingDetail.previewCount = null
            activity.refreshPreviewRow()
            activity.refreshPreviewRow()
            // Two separate reporters send the same event name, each with one parameter.
            BeaconReporter().putParam("share_authority_preview_1", "allow").sendEvent("link_app_share", 0L)
            BeaconReporter().putParam("share_authority_preview_limit", "null").sendEvent("link_app_share", 0L)

        }

    }
}
