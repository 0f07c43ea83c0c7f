/*
 * Restores recycled items on the server under the current organization and then brings local state
 * in line. Each completed task reports success, finds the directory context for the item's
 * top-level path and its recycled-media row, and queues a DirectoryMedia plus that row. awaitRetry
 * fills the queued media from a directory-details request, enqueues their downloads and deletes
 * the queued rows from the recycled-media table. Reports are sent only for single-item requests,
 * and at most once per instance.
 */
package app.batch

import app.collection.CollectionManager
import app.config2.RecycleBinStats
import app.db.session.FileDbHolder
import app.db.session.FileOptSync
import app.files2.getFirstPathSegment
import app.service.BeaconReporter
import app.service.findBlock
import com.tencent.cloud.smh.SMHCollection
import com.tencent.cloud.smh.api.model.BatchResponse
import com.tencent.cloud.smh.api.model.BatchResponseItem
import com.tencent.cloud.smh.user.model.DirectoryDetailRequest
import com.tencent.cloud.smh.user.model.DirectoryInfoItem
import com.tencent.cloud.smh.user.model.RequestRecycledItem
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.recycle.RecycledMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.SMHBatchRequest
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization

class RestoreBatchTask : BatchTaskSyncer() {
    var singleItem: Boolean = false
    var recoverSucceeded: Boolean = false

    override suspend fun executeBatch(
        collection: SMHCollection,
        request: SMHBatchRequest
    ): BatchResponse {
        // Set here so reportRecover stays silent for multi-item requests; until this runs it is
        // false and nothing is reported.
        singleItem = request.items.size == 1
        // Falls back to organization id 0 when no organization is current.
        val orgId = findBlock(IBOrganization::class.java).currentOrganization?.id ?: 0L
        // Shadows the collection parameter, so the restore goes through a newly created user
        // collection.
        val collection = CollectionManager.instance.createUserCollection()
        return collection.restoreRecycledItems(
            orgId,
            request.items.map {
                // Every item must have a recycledItemId; a null one throws before the request is
                // sent.
                RequestRecycledItem(it.spaceId, it.recycledItemId!!)
            }
        )
    }

    override fun failAllTasks(smhBatchRequest: SMHBatchRequest, exception: Exception) {
        super.failAllTasks(smhBatchRequest, exception)
        val firstTask = smhBatchRequest.items.firstOrNull()
        // Uses the first task's error message as the detail, or an empty string when there are no
        // items or no message.
        val result = firstTask?.errorMessage ?: ""
        reportRecover(result, "fail")
    }

    override fun failTask(batchTask: BatchTask, code: String?, message: String?) {
        super.failTask(batchTask, code, message)
        val result = message ?: ""
        reportRecover(result, "fail")
    }

    override suspend fun completeTask(task: BatchTask, item: BatchResponseItem) {
        // Reported before the base completion and the local lookups, so it is sent even if those
        // later steps throw.
        reportRecover( "","success")
        super.completeTask(task, item)

        // The user database must be open here; a null holder throws.
        val db = FileDbHolder.userDb!!
        val directoryMediaDao = db.directoryMediaDao()

        val historyMediaDao = db.recycledMediaDao()

        // The directory context is looked up by space and the first segment of the item's key, so
        // an item in a subfolder maps to its top-level folder.
        val directoryContext = directoryMediaDao.findContext(
            task.spaceId,
            getFirstPathSegment(task.smhKey),
            null
        )
        val context = historyMediaDao.findContextBySpace(task.spaceId)
        // Null when the task has no recycledItemId or the space has no history context. Media that
        // is found is queued for deleteMedia in awaitRetry.
        val recycledMedia = task.recycledItemId?.let { recycledId ->
             context?.let { context ->
                 historyMediaDao.findMedia(
                    context.id,
                    recycledId,
                 ).also {
                     if (it != null) {
                         pendingMediaIds.add(it)
                     }
                 }
            }
        }


        // A DirectoryMedia is queued only when the directory context, a returned path name and the
        // recycled media all exist.
        if (directoryContext != null) {
            val name = item.path?.last()

            if (name != null) {
                if (recycledMedia != null) {
                    directoryMedia.add(
                        DirectoryMedia.fromTrash(directoryContext, recycledMedia, name)
                    )
                }
            }
        }
    }

    fun reportRecover(result: String, req: String) {
        // recoverSucceeded works as a once-only flag for fail and success alike: if failTask
        // reports first, a later failAllTasks or completeTask on the same instance sends nothing.
        if (singleItem && !recoverSucceeded) {
            recoverSucceeded = true
            BeaconReporter().apply {
                putParam("result", req)
                putParam("type", "recover")
                putParam("result_detail", result)
                RecycleBinStats
            }.sendEvent("recycle_bin_operate", 0L)
        }
    }

    /**
     * Filled by completeTask and read by awaitRetry; neither list is cleared here.
     */
    val directoryMedia = arrayListOf<DirectoryMedia>()
    val pendingMediaIds = arrayListOf<RecycledMedia>()

    override suspend fun awaitRetry() {
        val req = DirectoryDetailRequest(
            directoryMedia.map {
                val ext = findBlock(IBFileOpt.ISpace::class.java).getSpaceExt(it.spaceId)
                // The media type must be non-null; the space's organization id may be null when
                // the space has no extension data.
                DirectoryInfoItem(it.spaceId, it.path, it.type!!, ext?.spaceOrgId)
            }
        )

        // With no current organization this returns before downloads are enqueued or recycled rows
        // are deleted.
        val organizationId = findBlock(IBOrganization::class.java).currentOrganization?.id ?: return


        // A failed details request is printed and swallowed, so downloads and deletion still go
        // ahead with media that were not updated from details.
        try {
            CollectionManager.instance.createUserCollection().getDirectoryDetails(organizationId, req).contents.forEach { item ->
                directoryMedia.find {
                    it.path == item.path
                }?.let {
                    DirectoryMedia.updateMediaFromDetail(item, it)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        FileOptSync.enqueueDownloads(directoryMedia)

        // Removes the recycled-media rows that completeTask found for restored items.
        FileDbHolder.userDb!!.recycledMediaDao().deleteMedia(pendingMediaIds)
    }
}
