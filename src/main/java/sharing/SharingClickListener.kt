/*
 * Click handler for the sharing settings screen, chosen by an action code. Code 0 opens the shared
 * item's directory in the file browser, and any other value asks to delete the share link.
 * Deletion shows a confirm dialog after a short delay, then calls the share block and either
 * closes the activity on success or passes the error to handleError. Navigation fills a bundle
 * from the shared media and sharing detail and routes to the file browser page.
 */
package sharing

import app.service.BeaconReporter
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.activity.handleError
import app.dialog.ConfirmDialog
import app.files2.getFirstPathSegment
import app.files2.showToastRes
import app.service.findBlock
import app.share3.SpaceType
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.share.IBShare
import com.tencent.qcloud.router.core.Postcard
import com.tencent.qcloud.smh.drive.common.biz.sharing.SharingSettingsActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.util.BundleUtils

class SharingClickListener(private val activity: SharingSettingsActivity, private val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                jumpDirectory()
            }

            else -> {
                delete()
            }
        }
    }


    /**
     * 删除链接的二次确认对话框
     */
    private fun delete() {
        // 获取当前分享Id
        val shareId = activity.sharingDetail.shareId ?: return
        // deleteShares takes a list, so the single current id is wrapped in a one-element list.
        val shareIds = arrayListOf<String>().apply { add(shareId) }

        BeaconReporter().withPageAction("link_delet", "delete").sendEvent("link_delet")
        activity.lifecycleScope.launch {
            // This runs in the activity's lifecycle scope, so the delayed dialog is cancelled if
            // the activity is destroyed first.
            delay(100)
            ConfirmDialog().apply {
                configure(
                    ResourcesUtils.getString(R.string.share_confirm_delete_title),
                    ResourcesUtils.getString(R.string.share_confirm_delete_content),
                    ResourcesUtils.getString(R.string.cancel),
                    ResourcesUtils.getString(R.string.delete),
                    titleVisible = true,
                    contentVisible = true
                )
                this.showWithConfirm(this@SharingClickListener.activity.supportFragmentManager, "DeleteConfirmDialog") {
                    // The delete request starts in its own coroutine only from the confirm
                    // callback.
                    this@SharingClickListener.activity.lifecycleScope.launch {
                        val shareBlock = findBlock(IBShare::class.java)
                        val result = shareBlock.deleteShares(shareIds)
                        if (result.isSuccess()) {
                            // On success the settings screen closes, since the link it shows has
                            // been deleted.
                            this@SharingClickListener.activity.finish()
                        } else {
                            this@SharingClickListener.activity.handleError(result.error())
                        }
                    }
                }
            }
        }
    }

    /**
     * 跳转到文件浏览界面
     */
    private fun jumpDirectory() {
        val selectedShareMedia =
            activity.sharedMedia
        selectedShareMedia ?: return
        // 大小为0且路径为空时，提示目录不存在
        if ((selectedShareMedia.size ?: 0L) == 0L && (selectedShareMedia.filePath ?: "").isEmpty()) {
            activity.showToastRes(R.string.ShareDirectoryNotFound)
            return
        }
        val newBundle = Bundle()
        newBundle.putString("spaceId", selectedShareMedia.spaceId)
        // An unknown spaceTag gives a null spaceType, which is still put in the bundle, and no
        // team or group extras are added.
        val spaceType = when (activity.sharingDetail.spaceTag) {
            "team" -> SpaceType.COMPANY
            "group" -> SpaceType.COOPERATION
            "user" -> SpaceType.PERSONAL
            else -> null
        }
        BundleUtils.putEnum(newBundle, "spaceType", spaceType)
        if (spaceType == SpaceType.COMPANY) {
            val team = activity.sharingDetail.team
            newBundle.putParcelable("team", team)
            newBundle.putBoolean("isTeam", true)
            newBundle.putBoolean("isNeedItemTitle", true)
        } else if (spaceType == SpaceType.COOPERATION) {
            val group = activity.sharingDetail.group
            newBundle.putString("spaceName", group?.name)
        }
        // Only the first path segment of filePath is passed as the directory to open.
        newBundle.putString("directoryPath", selectedShareMedia.filePath?.getFirstPathSegment())
        val cardFragmentArg =
            Postcard("/biz_browse_impl/file", newBundle)
        // Routes to the file browser page by its route path, with the activity as the navigation
        // context.
        cardFragmentArg.navigation(activity)
    }
}
