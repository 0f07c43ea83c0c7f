/*
 * Shares the media item shown in a preview activity: it reads that item's identifier from the
 * activity's view model, fetches its directory audit status, and opens the sharing screen with
 * that single item only if the share action passes the permission check.
 */
package app.preview

import app.media.status.FileAction
import app.media.status.FileOptUtils
import com.tencent.dcloud.common.widget.SharingActivity
import com.tencent.dcloud.common.widget.preview.BasePreviewActivity

/**
 * 分享协程类
 */
class ShareMediaCoroutine(private val activity: BasePreviewActivity) {

    /**
     * 分享文件
     */
    suspend fun run() {
        // 获取当前预览文件
        val currentViewData = activity.viewModel.getCurrentMedia()

        var spaceId = currentViewData.mediaIdentifier.spaceId
        var path = currentViewData.mediaIdentifier.key
        var mediaType = currentViewData.mediaIdentifier.type
        // toLongOrNull turns a missing or non-numeric org id into null instead of throwing; for
        // example, "abc" becomes null.
        var spaceOrgId = currentViewData.mediaIdentifier.spaceOrgId?.toLongOrNull()
        // The sharing screen is launched only from the callback of the permission check below,
        // which is given this status.
        val fileStatus = FileOptUtils.fetchDirectoryAuditStatus(spaceId, path, mediaType, spaceOrgId)

        // 检查操作是否允许并执行分享
        FileOptUtils.checkOperationAllowed(activity, fileStatus, FileAction.SHARE, currentViewData.mediaIdentifier.userId) {

            // 分享文件
            SharingActivity.launch(activity, listOf(currentViewData.mediaIdentifier.toSMHMediaInfo()))
        }
    }
}
