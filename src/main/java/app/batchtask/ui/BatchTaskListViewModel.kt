/*
 * Turns the batch task DAO's flow into a sectioned list of failed tasks. loadListFlow starts a
 * collector and returns failedTasksState. On each emission the collector keeps only FAILURE tasks,
 * regroups them by type into failedTasksByType and publishes buildItems. buildItems adds one
 * collapsible header per type, followed by that type's rows unless the header is collapsed.
 */
package app.batchtask.ui

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.base.InitViewData
import app.base.ListItem
import app.collapse.CollapseViewData
import app.media.status.batchTaskName
import app.service.findBlock
import app.viewmodel.ListViewModel
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskState
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class BatchTaskListViewModel(application: Application) : ListViewModel(application) {
    // Section折叠状态记录
    private val sectionCollapseStates = mutableMapOf<BatchTaskType, CollapseViewData>()

    // 失败任务按类型分组的数据存储
    private val failedTasksByType = mutableMapOf<BatchTaskType, List<BatchTask>>()

    // 用于存储失败任务列表的StateFlow
    val failedTasksState = MutableStateFlow<List<ListItem>>(listOf(InitViewData()))

    override suspend fun loadListFlow(): Flow<List<ListItem>> {
        // 启动对批量任务流的收集
        viewModelScope.launch {
            // The collector runs in viewModelScope, so it ends when the view model is cleared.
            // Until the DAO first emits, the returned StateFlow holds only InitViewData.
            findBlock(IBFileOpt.IBatchTaskDao::class.java)
                .flow
                .collect { list ->
                    // 清空之前的数据
                    failedTasksByType.clear()

                    // 筛选失败状态的任务
                    val failedTasks = list.filter { it.state == BatchTaskState.FAILURE }

                    // 按类型分组失败任务
                    val groupedByType = mutableMapOf<BatchTaskType, MutableList<BatchTask>>()
                    // mutableMapOf keeps insertion order, so sections follow the order in which
                    // each type first fails. For example, failures [RESTORE_TRASH, DELETE_MEDIA,
                    // RESTORE_TRASH] give a RESTORE_TRASH section with two rows, then DELETE_MEDIA
                    // with one. Because the map was cleared, a type with no failures left loses
                    // its section.
                    failedTasks.forEach { item ->
                        groupedByType.getOrPut(item.taskType) { mutableListOf() }.add(item)
                    }

                    // 更新存储的数据
                    groupedByType.forEach { (type, tasks) ->
                        failedTasksByType[type] = tasks
                    }

                    // 构建失败任务的新展示列表
                    failedTasksState.value = buildItems()
                }
        }

        // 返回状态Flow供UI观察
        return failedTasksState
    }

    fun buildItems(): List<ListItem> {
        val newItems = mutableListOf<ListItem>()

        for (batchTaskType in failedTasksByType.keys) {
            // 记录类型Section的折叠状态
            if (!sectionCollapseStates.containsKey(batchTaskType)) {
                // Headers are made once per type and kept across emissions, so a section's
                // collapse state survives each rebuild; both labels are the type's display name.
                sectionCollapseStates[batchTaskType] = CollapseViewData(
                    batchTaskType.batchTaskName(getApplication()),
                    batchTaskType.batchTaskName(getApplication())
                )
            }
            val sectionState = sectionCollapseStates[batchTaskType] ?: continue
            newItems.add(sectionState)
            // A collapsed type adds only its header row to the list.
            if (sectionState.isCollapse) {
                continue
            }

            // 添加该类型下的失败任务
            val typeItems = failedTasksByType[batchTaskType] ?: continue
            newItems.addAll(typeItems.map { BatchTaskViewData(it) })

        }

        return newItems
    }

    /**
     * Refresh and load-more report success without doing any work, and canLoadMore is false,
     * because new data arrives only through the DAO flow.
     */
    override suspend fun refreshList(isPrepend: Boolean): Boolean {
        return true
    }

    override suspend fun loadMore(): Boolean {
        return true;
    }

    override fun canLoadMore(): Boolean {
        return false
    }

    override suspend fun confirmLoad(): Boolean {
        return true
    }

    /**
     * 重试失败的批量任务
     * @param data 要重试的任务列表
     */
    suspend fun retryBatchTasks(data: List<BatchTask>) {
        // 将任务状态改为等待重试
        findBlock(IBFileOpt.IBatchTaskDao::class.java)
            .updateBatchTaskItemState(data.map { it.id }, BatchTaskState.WAITING)
    }
}
