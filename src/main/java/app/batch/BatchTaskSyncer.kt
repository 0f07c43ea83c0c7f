/*
 * Drives one SMH batch request and records the outcome on each of its BatchTask items. syncBatch
 * either submits the batch through the subclass's executeBatch or, when the request already holds
 * a queryTaskId, polls that task. handleResponse then sends the reply to handleQueryStatus,
 * applyResponseItems or markQueued, which set item states to COMPLETE, FAILURE or QUERY. The items
 * are changed in place and written to the temporary database in a finally block, so they are
 * written on every path out of syncBatch.
 */
package app.batch

import app.api.ApiException
import app.api.ApiException2
import app.collection.CollectionManager
import app.db.session.FileDbHolder
import app.log.Logger2
import app.sync.ErrorCodes
import app.sync.CodedException
import com.tencent.cloud.smh.SMHCollection
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.model.BatchResponse
import com.tencent.cloud.smh.api.model.BatchResponseItem
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskState
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.SMHBatchRequest
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.SMHBatchRequestType

abstract class BatchTaskSyncer {
    open suspend fun syncBatch(request: SMHBatchRequest) {
        try {
            // Any exception from here on is caught below, and failAllTasks marks every item
            // FAILURE.
            val collection = CollectionManager.getCollection(request.spaceId, request.organizationId).getData()
            // query batch response
            val response = queryBatchResponse(collection, request)
            handleResponse(request, response)

            // The subclass's wait runs after the first pass has set item states and before the
            // batch-level status is checked.
            awaitRetry()

            // a non-2xx batch status fails every task
            val status = response.status
            // A null status skips this check. A status such as 500 replaces whatever states
            // handleResponse set with FAILURE for every item.
            if (status != null && status !in 200..299) {
                failAllTasks(request, ApiException2(status = status))
                return
            }

            // no failed item: notify; otherwise handle the response again
            val failedItem = response.result?.find { it.status !in 200..299 }
            if (failedItem == null) {
                onNoMatchingItem(request)
                return
            }

            handleResponse(request, response)
        } catch (e: Exception) {
            failAllTasks(request, e)
        } finally {
            // Runs on the early returns and after the catch as well, so states set by failTask or
            // completeTask are persisted in every case.
            FileDbHolder.tmpDb!!.batchTaskDao().updateBatchTasks(request.items)
            Logger2.info("TaskLooper SyncPage: update batch tasks ${request.items.getOrNull(0)}")
        }
    }

    /**
     * Every item gets the same code and message. An exception that is neither API type gives a
     * null code and only its message.
     */
    open fun failAllTasks(request: SMHBatchRequest, exception: Exception) {
        request.items.forEach { batchTask ->
            val (code, message) = when (exception) {
                is ApiException2 -> exception.code to exception.errorMessage
                is ApiException -> exception.code to exception.message
                else -> null to exception.message
            }
            failTask(batchTask, code, message)
        }
    }

    open fun failTask(batchTask: BatchTask, errorCode: String?, errorMessage: String?) {
        batchTask.errorCode = errorCode
        batchTask.errorMessage = errorMessage
        batchTask.state = BatchTaskState.FAILURE
    }

    open suspend fun completeTask(batchTask: BatchTask, responseItem: BatchResponseItem) {
        // A path of ["a", "b.txt"] gives dstSmhKey "a/b.txt". A null path leaves dstSmhKey
        // unchanged.
        responseItem.path?.joinToString("/")?.let { dstPath ->
            batchTask.dstSmhKey = dstPath
        }

        batchTask.state = BatchTaskState.COMPLETE
    }

    suspend fun queryBatchResponse(
        collection: SMHCollection,
        request: SMHBatchRequest
    ): BatchResponse {
        // With no queryTaskId, this is a first submission, so the batch is executed instead of
        // polled.
        val queryTaskId = request.queryTaskId ?: return executeBatch(collection, request)

        val batchResp = collection.queryTasks(listOf(queryTaskId))

        // An empty list from queryTasks throws QUERY_BATCH_TASK_FAILED.
        return batchResp.getOrNull(0) ?: throw ErrorCodes.QUERY_BATCH_TASK_FAILED
    }

    suspend fun handleResponse(request: SMHBatchRequest, response: BatchResponse) {
        val resultObject = response.result
        val taskId = response.taskId

        // A QUERY_STATUS request is checked first. Otherwise a result list wins over a taskId, and
        // a response with neither changes no item.
        if (request.type == SMHBatchRequestType.QUERY_STATUS) {
            handleQueryStatus(request, response)
        } else if (resultObject != null) {
            applyResponseItems(request, resultObject)
        } else if (taskId != null) {
            markQueued(request, taskId)
        }
    }

    suspend fun applyResponseItems(request: SMHBatchRequest, results: List<BatchResponseItem>) {
        if (request.type != SMHBatchRequestType.RESTORE_TRASH) {
            // Results are matched to items by position, so a count mismatch throws. syncBatch
            // catches it and fails all items.
            if (request.items.size != results.size) {
                throw ErrorCodes.BATCH_RESPONSE_VERIFY_FAILED
            }
            request.items.forEachIndexed { i, batchTask ->
                val responseItem = results[i]
                if (responseItem.status in 200..299) {
                    completeTask(batchTask, responseItem)
                } else {
                    failTask(batchTask, responseItem.code, responseItem.message)
                }
            }
        } else {
            // handle restore_trash
            request.items.forEach { batchTask ->
                val res = results.find { it.recycledItemId == batchTask.recycledItemId }
                if (res == null) {
                    batchTask.state = BatchTaskState.COMPLETE
                } else if (res.status in 200..299) {
                    completeTask(batchTask, res)
                } else {
                    failTask(batchTask, res.code, res.message)
                }
            }
        }
    }

    fun markQueued(request: SMHBatchRequest, taskId: Long) {
        // All items share one taskId and keep their own position. For example, three items get
        // indexes 0, 1 and 2 under the same id.
        request.items.forEachIndexed { i, batchTask ->
            batchTask.queryTaskIndex = i
            batchTask.queryTaskId = taskId
            batchTask.state = BatchTaskState.QUERY
        }
    }

    suspend fun handleQueryStatus(request: SMHBatchRequest, response: BatchResponse) {
        // A missing id or a taskId mismatch throws, which syncBatch turns into failing every item.
        val queryTaskId = request.queryTaskId ?: throw ErrorCodes.LACK_QUERY_TASK_ID
        check(response.taskId == queryTaskId)

        when (response.status) {
            // With a null result list, these statuses leave item states as they are.
            200, 207, 204 -> {
                response.result?.also { results ->
                    applyResponseItems(request, results)
                }
            }
            // 202 leaves every item in QUERY under the same task id.
            202 -> markQueued(request, queryTaskId)
            else -> throw ApiException("QueryBatchTaskFailed", "status ${response.status}")
        }
    }

    abstract suspend fun awaitRetry()

    @Throws(CodedException::class)
    abstract suspend fun executeBatch(collection: SMHCollection, request: SMHBatchRequest): BatchResponse

    /**
     * The default does nothing when no item has a non-2xx status.
     */
    open suspend fun onNoMatchingItem(request: SMHBatchRequest) {
    }
}
