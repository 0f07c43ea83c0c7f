/*
 * Sends a batch of save-to-own-space tasks to the server using the first task's source token.
 * After each task succeeds, it builds a directory media entry under the context found from the
 * destination key's first path segment. Entries are kept in mediaList and written to the user
 * database in one insert when awaitRetry runs, so only completeTask calls made before that point
 * are stored by it.
 */
package app.batch

import app.db.session.FileDbHolder
import app.files2.getFirstPathSegment
import app.sync.CodedException
import com.tencent.cloud.smh.SMHCollection
import com.tencent.cloud.smh.api.model.BatchResponse
import com.tencent.cloud.smh.api.model.BatchResponseItem
import com.tencent.cloud.smh.api.model.BatchSaveToDiskItem
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.SMHBatchRequest

/**
 * 保存文件到自己的空间
 */
class SaveToDiskTask : BatchTaskSyncer() {

    /** 任务成功后，待写入数据库的媒体列表 */
    private val mediaList = ArrayList<DirectoryMedia>()

    override suspend fun executeBatch(collection: SMHCollection, request: SMHBatchRequest): BatchResponse {
        // One token covers the whole request, since the scheduler groups save tasks by source
        // token. This throws when the request is empty or its first task has no token.
        val srcToken = request.items.getOrNull(0)?.srcAccessToken ?: throw CodedException("SaveToDiskSrcTokenIsNull")
        // Tasks lacking a source library, space or token are left out of the call, so of the
        // non-null assertions below only dstSmhKey can fail.
        val copyItems = request.items.filter { it.srcLibraryId != null && it.srcSpaceId != null && it.srcAccessToken != null }
        val items = copyItems.map { task ->
            BatchSaveToDiskItem(
                srcLibraryId = task.srcLibraryId!!,
                srcSpaceId = task.srcSpaceId!!,
                srcSmhKey = task.smhKey,
                dstSmhKey = task.dstSmhKey!!,
                conflictStrategy = task.conflictStrategy,
                moveAuthority = task.moveAuthority
            )
        }
        return collection.batchSaveToDisk(srcToken, items)
    }

    override suspend fun awaitRetry() {
        val dao = FileDbHolder.userDb!!.directoryMediaDao()
        dao.insertMediaList(mediaList)
    }

    /** 保存文件到自己存储空间的任务执行成功时，需要在媒体列表增加一个媒体 */
    override suspend fun completeTask(task: BatchTask, item: BatchResponseItem) {
        super.completeTask(task, item)
        val dao = FileDbHolder.userDb!!.directoryMediaDao()
        // Looks up the context by space ID and the first segment of the destination key. When
        // there is no destination key or no context is found, the task is still completed by super
        // but adds no media entry.
        val context = task.dstSmhKey?.let {
            val key = it.getFirstPathSegment()
            dao.findContext(task.spaceId, key, null)
        } ?: return

        val parseKey = null
        val media = DirectoryMedia.fromBatchTask(context, parseKey, task)
        mediaList.add(media)
    }
}
