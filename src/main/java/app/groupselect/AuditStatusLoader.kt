/*
 * Fetches audit status for the recycled files in a trash list and pushes each item back to the
 * view model. File, image and video entries become extra-info requests sent through the IBFileOpt
 * block's getDirectoryExtra. On success, the results are keyed by space id and path. Each item's
 * virus and sensitive-word statuses are then copied from its match, and every item is passed to
 * dispatchItemSelected.
 */
package app.groupselect

import app.base.TrashViewData
import app.service.findBlock
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.user.model.DirectoryExtraInfoRequestItem
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import kotlinx.coroutines.CoroutineScope

class AuditStatusLoader(private val trashItems: List<TrashViewData>, private val listener: GroupTrashViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(coroutineScope: CoroutineScope) {
        val requests = ArrayList<DirectoryExtraInfoRequestItem>()
        trashItems.forEach { trashViewData ->
            if (trashViewData.recycledMedia.type == MediaType.file || trashViewData.recycledMedia.type == MediaType.image || trashViewData.recycledMedia.type == MediaType.video) {
                val request = DirectoryExtraInfoRequestItem(
                    trashViewData.title,
                    trashViewData.recycledMedia.originalPath,
                    trashViewData.itemId
                )
                requests.add(request)
            }
        }
        val result = findBlock(IBFileOpt::class.java).getDirectoryExtra(requests)
        if (result.isSuccess()) {
            // A failed call or null data skips the loop entirely, so no item is dispatched.
            result.getData()?.associateBy({ it.spaceId + "/" + it.path }, { it })?.let { map ->
                trashItems.forEach { item ->
                    item.recycledMedia.virusAuditStatus = map[item.title + "/" + item.recycledMedia.originalPath]?.virusAuditStatus
                    item.recycledMedia.sensitiveWordAuditStatus = map[item.title + "/" + item.recycledMedia.originalPath]?.sensitiveWordAuditStatus
                    listener.dispatchItemSelected(item)
                }
            }
        }
    }
}
