/*
 * Resolves a share link to its space, reads the items selected in it and saves them to the target
 * through the activity. Loading is shown first, and either failing step reports its error, hides
 * loading and returns.
 */
package app.saveas

import app.activity.handleError
import app.service.findBlock
import app.share3.SpaceType
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContext
import com.tencent.qcloud.smh.drive.browse.saveas.FileSaveAsActivity

/**
 * 分享链接：读取分享中所选的对象并保存
 * [FileSaveAsActivity]
 */
suspend fun ShareLinkSaveAsCoroutine(
    activity: FileSaveAsActivity,
    shareSpaceId: String,
    fileSpaceId: String,
    shareLinkHash: String,
    mediaContext: DirectoryMediaContext,
    target: String,
    type: SpaceType,
) {
    activity.toggleLoading(true)
    val fileOpt = findBlock(IBFileOpt::class.java)
    // Resolves the link's space reference; its data is the space queried below.
    val linkResult = fileOpt.shareLinkSpaceRef(shareSpaceId, fileSpaceId, shareLinkHash)
    if (!linkResult.isSuccess()) {
        handleError(activity, linkResult.error())
        activity.toggleLoading(false)
        return
    }

    val ibSpace = linkResult.getData()
    // The selected items come from the resolved space, so this step runs only after the link
    // lookup succeeds.
    val shareResult = ibSpace.getShareLinkSelectedItems()
    if (!shareResult.isSuccess()) {
        handleError(activity, shareResult.error())
        activity.toggleLoading(false)
        return
    }

    // The whole selected-items result goes to saveToSpace, not just its unwrapped data.
    FileSaveAsActivity.saveToSpace(activity, mediaContext, shareResult, ibSpace, target, type)
}
