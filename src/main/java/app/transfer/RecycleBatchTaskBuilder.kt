/*
 * Turns paired recycle-bin spaces and media into batch tasks that either restore items from trash
 * or permanently delete them. Each builder loads the stored tasks of its own type from the
 * temporary database. A stored task whose recycledItemId matches is reused and set back to
 * WAITING; otherwise a new task is built. The returned list keeps the input order, and nothing is
 * saved here.
 */
package app.transfer

import com.tencent.dcloud.common.protocol.iblock.fileopt.recycle.RecycledMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SMHSpace
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskState
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskType

import app.db.session.FileDbHolder

import java.util.Date

object RecycleBatchTaskBuilder{

    suspend fun buildRestoreTrashTasks(spaces: List<SMHSpace>, medias: List<RecycledMedia>): List<BatchTask> {
        val now = Date()
        val types = arrayOf(
            BatchTaskType.RESTORE_TRASH
        )
        // Needs FileDbHolder.tmpDb to be open; if it is null, the !! throws before any task is
        // built.
        var existTasks = FileDbHolder.tmpDb!!.batchTaskDao().getTasksByTypes(types)
        val result = mutableListOf<BatchTask>()
        // zip pairs the two lists by index and stops at the shorter one, so 3 spaces and 2 media
        // give only 2 tasks.
        for ((space, media) in spaces.zip(medias)){
            val existTask = existTasks.find {
                it.recycledItemId == media.recycledItemId
            }

            if(existTask != null){
                // Only the in-memory task is reset. existTasks never gains newly built tasks, so a
                // recycledItemId that appears twice with no stored task yields two new tasks.
                existTask.state = BatchTaskState.WAITING
                result.add(existTask)
            }else{
                // organizationId parses space.libraryId and is null when that is not a number,
                // while libraryId stays empty for restores. Every signature in one call shares the
                // same now value.
                val batchTask = BatchTask(
                    createTime = now,
                    organizationId = space.libraryId.toLongOrNull(),
                    libraryId = "",
                    spaceId = space.spaceId,
                    teamId = space.teamId,
                    recycledItemId = media.recycledItemId,
                    size = media.size,
                    taskType = BatchTaskType.RESTORE_TRASH,
                    smhKey = media.originalPath,
                    fileType = media.fileType,
                    mediaType = media.type,
                    signature = "${now}+${BatchTaskType.RESTORE_TRASH.name}+${media.type}+${media.originalPath}+${media.name}",
                )
                result.add(batchTask)
            }
        }
        return result
    }


    suspend fun buildDeleteMediaTasks(spaces: List<SMHSpace>, medias: List<RecycledMedia>): List<BatchTask> {
        val now = Date()
        val types = arrayOf(
            BatchTaskType.DELETE_MEDIA
        )
        var existTasks = FileDbHolder.tmpDb!!.batchTaskDao().getTasksByTypes(types)
        val result = mutableListOf<BatchTask>()
        for ((space, media) in spaces.zip(medias)){
            val existTask = existTasks.find {
                it.recycledItemId == media.recycledItemId
            }

            if(existTask != null){
                existTask.state = BatchTaskState.WAITING
                result.add(existTask)
            }else{
                // Unlike a restore, a delete task keeps space.libraryId as its libraryId and sets
                // permanentDelete to true.
                val batchTask = BatchTask(
                    createTime = now,
                    organizationId = space.libraryId.toLongOrNull(),
                    libraryId = space.libraryId,
                    spaceId = space.spaceId,
                    teamId = space.teamId,
                    recycledItemId = media.recycledItemId,
                    size = media.size,
                    taskType = BatchTaskType.DELETE_MEDIA,
                    smhKey = media.originalPath,
                    fileType = media.fileType,
                    mediaType = media.type,
                    permanentDelete = true,
                    signature = "${now}+${BatchTaskType.DELETE_MEDIA.name}+${media.type}+${media.originalPath}+${media.name}",
                )
                result.add(batchTask)
            }
        }
        return result
    }
}
