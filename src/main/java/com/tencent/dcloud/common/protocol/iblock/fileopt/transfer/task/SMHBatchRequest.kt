/*
 * Describes one batch call against a single space. It is either a start request of a given type or
 * a status query for an earlier batch identified by queryTaskId. Both factories drop items whose
 * library or space differs from the given space. The query factory builds nothing unless the items
 * form one complete, ordered set for that id.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task

import androidx.annotation.Keep
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SMHSpace
import scheduler.LoopTask

@Keep
data class SMHBatchRequest(
    val libraryId: String,
    val spaceId: String,
    val teamId: Long?,
    val type: SMHBatchRequestType,
    val organizationId: Long? = null,
    val queryTaskId: Long? = null,
    val items: List<BatchTask>
) :
    LoopTask {

    val space: SMHSpace
        get() = SMHSpace(libraryId, spaceId, teamId)

    /**
     * The id is the request type's ordinal, so requests of one type share an id; for example,
     * every QUERY_STATUS request returns 5.
     */
    override fun taskId() = type.ordinal.toLong()

    companion object {
        fun newBatchTask(
            space: SMHSpace,
            items: List<BatchTask>,
            type: SMHBatchRequestType,
        ): SMHBatchRequest {
            val newItems = items.filter {
                it.libraryId == space.libraryId && it.spaceId == space.spaceId
            }
            val organizationId = items.firstOrNull()?.organizationId
            return SMHBatchRequest(
                space.libraryId,
                space.spaceId,
                space.teamId,
                type,
                organizationId,
                null,
                newItems
            )
        }

        fun newQueryTask(space: SMHSpace, queryTaskId: Long, items: List<BatchTask>):
                SMHBatchRequest? {
            val newItems = items.filter {
                it.libraryId == space.libraryId && it.spaceId == space.spaceId
            }
            // 根据检查请求队列中是否包含所有的queryTaskId
            val sortedItems = newItems.sortedBy { it.queryTaskIndex }
            var index = 0
            // Passes only if the sorted indexes run 0, 1, 2… with no gap or duplicate and every
            // item carries queryTaskId. For example, indexes 0 and 2 fail at 2, and null is
            // returned. An empty list passes.
            if (sortedItems.all {
                    it.queryTaskIndex == index++ && it.queryTaskId == queryTaskId
                }) {
                return SMHBatchRequest(
                    space.libraryId,
                    space.spaceId,
                    space.teamId,
                    SMHBatchRequestType.QUERY_STATUS,
                    null,
                    queryTaskId,
                    sortedItems)
            }
            return null
        }
    }
}
