/*
 * Fetches directory extra info, in one batched request, for completed transfer tasks that the host
 * view model has not cached yet. Results are stored in host.extraInfoMap under "spaceId/path"
 * keys, and then the host applies audit statuses to the same batch.
 */
package app.taskdetails

import app.service.findBlock
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.user.model.DirectoryExtraInfoRequestItem
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskState
import task.view.TransferTaskItem

class DirectoryExtraInfoLoader(
    private val items: List<TransferTaskItem>,
    private val host: TransferListViewModel,
) {
    suspend fun load() {
        val batch = items.filter {
            // Cache keys join spaceId and smhKey with a slash; for example, spaceId "s1" and
            // smhKey "a/b.txt" give "s1/a/b.txt". A lookup only hits when the path returned at the
            // store step matches the smhKey that was sent.
            it.task.state == TransferTaskState.COMPLETE &&
                !host.extraInfoMap.containsKey("${it.task.spaceId}/${it.task.smhKey}")
        }
        // An empty batch returns without making any request.
        if (batch.isEmpty()) return

        val opt = findBlock(IBFileOpt::class.java)
        val requestItems = batch.map {
            // A null smhKey is sent as an empty string.
            DirectoryExtraInfoRequestItem(it.task.spaceId, it.task.smhKey.orEmpty())
        }
        val result = opt.getDirectoryExtra(requestItems)
        // On failure nothing is cached, so the same tasks are requested again on the next load.
        if (result.isSuccess) {
            result.getData().associateBy { "${it.spaceId}/${it.path}" }
                .let { host.extraInfoMap.putAll(it) }
            host.applyAuditStatuses(batch, doRecheck = true)
        }
    }
}
