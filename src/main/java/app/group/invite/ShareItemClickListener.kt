/*
 * Handles a tap on a share target in the group invite screen. It reads the chosen Role and the
 * user setting from view tags, builds an invite link in a coroutine, and then either copies an
 * invitation text to the clipboard or passes it to sysShare.shareTo. The fragment's permission,
 * user and time views act as shared state. Their tags must be set before a tap for any link to be
 * built.
 */
package app.group.invite

import androidx.lifecycle.lifecycleScope
import app.base.ListItem
import app.filelist.BaseItemAdapter
import app.filelist.ItemViewHolder
import app.share4.SysShareItem
import android.content.ClipData
import android.content.ClipboardManager
import app.files2.showToastRes
import app.service.BeaconReporter
import com.tencent.cloud.smh.api.model.Role
import com.tencent.cofile.R
import com.tencent.qcloud.smh.drive.browse.invite.GroupShareFragment
import kotlinx.coroutines.launch

class ShareItemClickListener(
    private val fragment: GroupShareFragment
) : BaseItemAdapter.ItemClickListener<ListItem> {

    override fun onItemClick(holder: ItemViewHolder, item: ListItem) {

        val shareItem = item as SysShareItem

        // A tag that is not a Role counts as no role, and that skips the whole share.
        val role = if (fragment.settingPermissionView.tag == null) {
            null
        } else if (fragment.settingPermissionView.tag is Role) {
            fragment.settingPermissionView.tag as Role
        } else {
            null
        }

        // the user setting is only read once a role has been chosen
        val openSetting = if (role == null || fragment.settingUserView.tag == null) {
            // A missing or non-Boolean tag makes openSetting default to true.
            true
        } else if (fragment.settingUserView.tag is Boolean) {
            fragment.settingUserView.tag as Boolean
        } else {
            true
        }

        role?.let {

            fragment.lifecycleScope.launch {

                // A null tag becomes the string "null" here, through toString.
                val expireTime = fragment.settingTimeView.tag.toString()
                val invitationLink = fragment.mViewModel.buildInviteLink(it, openSetting, expireTime)
                // If buildInviteLink returns null, the tap ends with no report, no toast and no
                // share.
                invitationLink?.let {

                    BeaconReporter().apply {
                        putParam("type", "outsiders_link")
                        sendEvent("cooperation_operate", 0L)
                    }

                    val text = fragment.getString(
                        R.string.group_invitation_desc,
                        fragment.mViewModel.currentGroup?.name ?: "",
                        it
                    )

                    // Any other package name still builds the link and reports the event, but
                    // shares nothing.
                    when {
                        shareItem.packageName == "copy_pkg" -> {
                            fragment.requireActivity().getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText(null, text))
                            showToastRes(fragment.requireActivity(), R.string.link_copied)
                        }

                        shareItem.packageName == "com.tencent.mm"
                                || shareItem.packageName == "com.tencent.mobileqq"
                                || shareItem.packageName == "com.tencent.wework" -> {
                            fragment.sysShare.shareTo(shareItem.packageName, shareItem.appName.toString(), text)
                        }
                    }
                }
            }
        }

    }
}
