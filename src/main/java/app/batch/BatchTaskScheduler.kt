/*
 * Gathers waiting copy, move, delete, restore-from-trash and save-to-own-space tasks, plus tasks
 * awaiting an async result, from the temporary database and turns them into server batch requests
 * placed on the inherited task queue. processBatches first marks tasks that could never finish as
 * failed. It then builds query requests ahead of each kind of operation request and enqueues the
 * whole list at once. A listener coroutine launched by start drives processBatches, and consumers
 * take requests through nextTask. The scheduler reports idle while the shared taskQueue is empty,
 * read under its lock.
 */
package app.batch

import app.db.session.FileDbHolder
import app.log.Logger2
import app.sync.ErrorCodes
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskState
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskType
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.SMHBatchRequest
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.SMHBatchRequestType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import scheduler.LoopTask
import scheduler.TaskScheduler
import transfer.TaskQueue

/**
 * 拷贝、移动、删除文件、保存到自己的空间、恢复回收站的任务调度.
 *
 * 核心方法是 [processBatches], 查找所有未完成的或已处理未处理结果的批量任务,
 * 分类组装请求体（每个请求最多包含 100 个任务), 并加入任务列表中.
 */
class BatchTaskScheduler(private val taskScope: CoroutineScope) : TaskQueue(), TaskScheduler {

    /**
     * The listener coroutine from the latest start call; it is null until start runs, and each new
     * start cancels the previous one.
     */
    private var scheduledJob: Job? = null

    override fun isIdle(): Boolean {
        // Locks taskQueue so the emptiness check does not race with threads adding or polling
        // requests.
        return synchronized(taskQueue) {
            taskQueue.isEmpty()
        }
    }

    override fun start() {
        // Cancels any earlier listener before a new one is launched; the listener runs
        // processBatches whenever the stored tasks hold waiting work, as new tasks arrive.
        scheduledJob?.cancel()
        scheduledJob = taskScope.launch { TaskDbListener(this@BatchTaskScheduler).listen() }
    }

    /**
     * Marks as FAILURE, each with its own error code, the tasks whose missing fields would keep
     * them from ever forming a valid request, and writes all of them back in one update. Query and
     * save tasks are filtered by state or type, but restore tasks are taken by type alone, in any
     * state. Because this runs first, failed tasks are no longer WAITING or QUERY when the add
     * methods read the database.
     */
    private suspend fun recoverStaleTasks() {
        val request = ArrayList<BatchTask>()
        val dao = FileDbHolder.tmpDb!!.batchTaskDao()

        // 异常数据处理，防止永远无法完成的任务
        // 缺查询任务 ID 的任务
        val lackQueryId = dao.getTasksByState(BatchTaskState.QUERY).filter { it.queryTaskId == null }
        lackQueryId.forEach {
            it.state = BatchTaskState.FAILURE
            it.errorCode = ErrorCodes.LACK_QUERY_TASK_ID.code
        }
        request.addAll(lackQueryId)

        // 缺回收站任务 ID 的恢复任务
        val lackRecycledId = dao.getTasksByTypes(arrayOf(BatchTaskType.RESTORE_TRASH)).filter { it.recycledItemId == null }
        lackRecycledId.forEach {
            it.state = BatchTaskState.FAILURE
            it.errorCode = ErrorCodes.RESTORE_LACK_RECYCLED_ITEM_ID.code
        }
        request.addAll(lackRecycledId)

        // 保存文件到自己空间却没有 token/lib/space
        val lackArgument = dao.getTasksByTypes(arrayOf(BatchTaskType.SAVE_MEDIA)).filter {
            it.srcAccessToken == null || it.srcLibraryId == null || it.srcSpaceId == null
        }
        lackArgument.forEach {
            it.state = BatchTaskState.FAILURE
            it.errorCode = ErrorCodes.BATCH_SAVE_TO_DISK_ARGUMENT_INVALID.code
        }
        request.addAll(lackArgument)
        // One update covers all three groups, and the call is made even when request is empty.
        dao.updateBatchTasks(request)
    }

    /**
     * 把任务分批，入队
     */
    suspend fun processBatches() {
        // Requests of every kind collect here and are enqueued together only after every lookup
        // has finished without throwing.
        val batches = ArrayList<SMHBatchRequest>()
        try {
            recoverStaleTasks()
            addQueryRequests(batches)
            addDeleteRequests(batches)
            addCopyRequests(batches)
            addMoveRequests(batches)
            addRestoreRequests(batches)
            addSaveRequests(batches)

            Logger2.debug("check out ${batches.size} batch tasks")
            enqueueAll(batches)
        } catch (e: Exception) {
            Logger2.info("checking ${e.message}")
        }
    }

    /**
     * 把一批任务拆成多批请求
     * @param tasks 待处理的批量任务
     * @param type 请求类型
     * @param requests 输出请求体列表
     */
    private fun splitIntoRequests(tasks: List<BatchTask>, type: SMHBatchRequestType, requests: MutableList<SMHBatchRequest>) {
        if (tasks.isEmpty()) return
        var offset = 0
        // 根据最大限制把任务拆分，每批不能超过最大限制
        var toDo = tasks.size
        while (toDo > 0) {
            // Caps each request at 100 tasks. For example, 250 tasks give the slices [0,100),
            // [100,200) and [200,250).
            val size = toDo.coerceAtMost(100)
            val subList = tasks.subList(offset, offset + size)
            // Only the five operation types build requests here; any other type, such as a query,
            // walks through the slices without adding anything.
            when (type) {
                SMHBatchRequestType.DELETE_MEDIAS,
                SMHBatchRequestType.COPY_MEDIAS,
                SMHBatchRequestType.MOVE_MEDIAS,
                SMHBatchRequestType.SAVE_MEDIAS,
                SMHBatchRequestType.RESTORE_TRASH -> requests.add(SMHBatchRequest.newBatchTask(tasks[0].getSpace(), subList, type))
                else -> {}
            }
            offset += size
            toDo -= size
        }
    }

    /**
     * 把可执行的拷贝任务加入任务队列
     */
    private fun addCopyRequests(requests: MutableList<SMHBatchRequest>) {
        val dao = FileDbHolder.tmpDb!!.batchTaskDao()
        val tasks = dao.getTasksByStateAndTypes(BatchTaskState.WAITING, BatchTaskType.COPY_MEDIA)
        // 把相同空间 ID 的请求放一起
        val spaceMapTasks = tasks.groupByTo(LinkedHashMap()) { "${it.libraryId}${it.spaceId}" }
        spaceMapTasks.values.forEach {
            splitIntoRequests(it, SMHBatchRequestType.COPY_MEDIAS, requests)
        }
    }

    /**
     * 把可执行的删除任务加入任务队列
     */
    private fun addDeleteRequests(requests: MutableList<SMHBatchRequest>) {
        val dao = FileDbHolder.tmpDb!!.batchTaskDao()
        val tasks = dao.getTasksByStateAndTypes(BatchTaskState.WAITING, BatchTaskType.DELETE_MEDIA)
        // 把相同空间 ID 的请求放一起
        val spaceMapTasks = tasks.groupByTo(LinkedHashMap()) { "${it.libraryId}${it.spaceId}" }
        spaceMapTasks.values.forEach {
            splitIntoRequests(it, SMHBatchRequestType.DELETE_MEDIAS, requests)
        }
    }

    /**
     * 把可执行的移动任务加入任务队列
     */
    private fun addMoveRequests(requests: MutableList<SMHBatchRequest>) {
        val dao = FileDbHolder.tmpDb!!.batchTaskDao()
        val tasks = dao.getTasksByStateAndTypes(BatchTaskState.WAITING, BatchTaskType.MOVE_MEDIA)
        // 把相同空间 ID 的请求放一起
        val spaceMapTasks = tasks.groupByTo(LinkedHashMap()) { "${it.libraryId}${it.spaceId}" }
        spaceMapTasks.values.forEach {
            splitIntoRequests(it, SMHBatchRequestType.MOVE_MEDIAS, requests)
        }
    }

    /**
     * 把可执行的还原任务加入任务队列
     */
    private fun addRestoreRequests(requests: MutableList<SMHBatchRequest>) {
        val dao = FileDbHolder.tmpDb!!.batchTaskDao()
        val tasks = dao.getTasksByStateAndTypes(BatchTaskState.WAITING, BatchTaskType.RESTORE_TRASH)
        // 把相同空间 ID 的请求放一起
        val spaceMapTasks = tasks.groupByTo(LinkedHashMap()) { "${it.libraryId}${it.spaceId}" }
        spaceMapTasks.values.forEach {
            splitIntoRequests(it, SMHBatchRequestType.RESTORE_TRASH, requests)
        }
    }

    /**
     * 把可执行的【保存文件到自己的空间】任务加入任务队列
     */
    private fun addSaveRequests(requests: MutableList<SMHBatchRequest>) {
        val dao = FileDbHolder.tmpDb!!.batchTaskDao()
        val tasks = dao.getTasksByStateAndTypes(BatchTaskState.WAITING, BatchTaskType.SAVE_MEDIA)
        // 把相同空间 ID 和来源 token 的请求放一起
        val spaceMapTasks = tasks.groupByTo(LinkedHashMap()) { "${it.libraryId}${it.spaceId}${it.srcAccessToken}" }
        spaceMapTasks.values.forEach {
            splitIntoRequests(it, SMHBatchRequestType.SAVE_MEDIAS, requests)
        }
    }

    /**
     * 查询批量异步任务结果.
     */
    private suspend fun addQueryRequests(requests: MutableList<SMHBatchRequest>) {
        val dao = FileDbHolder.tmpDb!!.batchTaskDao()
        // Tasks without a query ID were already failed by recoverStaleTasks; this filter also
        // keeps null out of the grouping key.
        val tasks = dao.getTasksByState(BatchTaskState.QUERY).filter { it.queryTaskId != null }
        // 把相同的任务 ID 的请求放一起
        val taskIdMapTasks = tasks.groupByTo(LinkedHashMap()) { it.queryTaskId }
        taskIdMapTasks.values.forEach {
            if (it.isEmpty()) return@forEach
            // Every task in the group shares this ID through the grouping, so the first task
            // stands for all of them.
            val queryTaskId = it[0].queryTaskId ?: throw ErrorCodes.LACK_QUERY_TASK_ID
            val request = SMHBatchRequest.newQueryTask(it[0].getSpace(), queryTaskId, it)
            // 构建请求失败，标记任务失败
            if (request == null) {
                it.forEach { task ->
                    task.state = BatchTaskState.FAILURE
                    task.errorMessage = "BatchTaskInvalid"
                }
                dao.updateBatchTasks(ArrayList(it))
                return@forEach
            }
            requests.add(request)
        }
    }

    override fun enqueue(task: LoopTask) {
        removeTask(task)
    }

    /**
     * Hands out the next request from the inherited queue, or null when none is left.
     */
    override fun nextTask(): LoopTask? {
        return pollTask()
    }
}
