/*
 * Runs the same audit-status fetch as the authorized-share flow, clears the fragment's loading
 * state, and passes a block to FileOptUtils.checkOperationAllowed with the SHARE action; the block
 * opens SharingActivity with a one-item list built from the media identifier.
 */
package app.activity

import app.base.SMHMediaIdentifierViewData
import app.media.status.FileAction
import app.media.status.FileOptUtils
import com.tencent.dcloud.common.widget.SharingActivity
import com.tencent.dcloud.common.widget.arch.CommonFileListFragment

/**
 * 分享文件或文件夹：先查询媒体审计状态，再判断是否允许执行分享操作。
 */
class ShareMediaAction(
    private val fragment: CommonFileListFragment,
    private val media: SMHMediaIdentifierViewData
) {
    suspend fun run() {
        val context = fragment.activity
        val spaceId = media.mediaIdentifier.spaceId
        val fileId = media.mediaIdentifier.key
        val spaceType = media.mediaIdentifier.type
        val spaceOrgId = media.mediaIdentifier.spaceOrgId?.toLongOrNull()

        val result = FileOptUtils.fetchDirectoryAuditStatus(spaceId, fileId, spaceType, spaceOrgId)
        fragment.applyAuditStatus(media, result)
        // Loading is switched off before the permission check, so it is cleared whether or not the
        // sharing screen ends up opening.
        fragment.setLoading(false)

        FileOptUtils.checkOperationAllowed(
            ctx = fragment.activity,
            result = result,
            action = FileAction.SHARE,
            owner = media.mediaIdentifier.userId
        ) {
            val mediaList = listOf(media.mediaIdentifier.toSMHMediaInfo())
            SharingActivity.launch(fragment.activity, mediaList)
        }
    }
}
