/*
 * Watches the batch task table for a save-as screen and reacts once the newest batch has finished.
 * observe collects the dao's flow with a BatchTaskCollector and suspends until that flow completes
 * or the coroutine is cancelled. Each emitted list is grouped by createTime, and the group with
 * the latest time is treated as the current batch. When it has finished, failures show a fail
 * state on the bar, while full success clears the batch and moves on to FileActivity.
 */
package app.saveas

import app.dialog.setGone
import app.files2.showToastRes
import app.service.findBlock
import app.share3.SpaceType
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt.IBatchTaskDao
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskState
import com.tencent.dcloud.common.widget.view.CosStateBar
import com.tencent.qcloud.smh.drive.browse.file.FileActivity
import com.tencent.qcloud.smh.drive.browse.saveas.FileSaveAsActivity
import kotlinx.coroutines.flow.FlowCollector
import java.util.Date

/**
 * 批量任务监听器
 */
class BatchTaskObserver(
    private val bar: CosStateBar?,
    private val activity: FileSaveAsActivity,
    private val sourcePath: String,
    private val targetPath: String,
    private val listener: SpaceType,
) {

    suspend fun observe() {
        val dao = findBlock<IBatchTaskDao>()
        dao.flow.collect(
            BatchTaskCollector(
                bar,
                activity,
                sourcePath,
                targetPath,
                listener
            )
        )
    }

    class BatchTaskCollector(
        private val bar: CosStateBar?,
        private val activity: FileSaveAsActivity,
        private val sourcePath: String,
        private val targetPath: String,
        private val listener: SpaceType,
    ) : FlowCollector<List<BatchTask>> {
        override suspend fun emit(value: List<BatchTask>) {
            handleBatchTasks(value)
        }

        /**
         * 处理批量任务
         */
        suspend fun handleBatchTasks(tasks: List<BatchTask>) {
            // An empty list hides the bar. With a null bar, nothing happens.
            if (tasks.isEmpty()) {
                bar?.setGone()
                return
            }
            //获取批量任务，并按时间分组
            val groupedTasks = mutableMapOf<Date, MutableList<BatchTask>>()
            for (task in tasks) {
                // Tasks with equal createTime values fall into one group. For example, three tasks
                // at time T and one at an earlier T' give a newest batch of three.
                groupedTasks.getOrPut(task.createTime) { mutableListOf() }.add(task)
            }
            //时间最新的一组
            val newestBatchTasks = groupedTasks.maxByOrNull { it.key }?.value ?: return
            //看看是否都完成了
            val isAllCompleted = newestBatchTasks.all { batchTask ->
                batchTask.state == BatchTaskState.COMPLETE ||
                        batchTask.state == BatchTaskState.FAILURE
            }
            // If any task in the batch is in another state, this emission does nothing, and the
            // next emission checks again.
            if (isAllCompleted) {
                //获取失败数量
                val failureCount = newestBatchTasks.count { task ->
                    task.state == BatchTaskState.FAILURE
                }
                if (failureCount != 0) {
                    //出现失败
                    val dao = findBlock<IBatchTaskDao>()
                    // Only the completed items are deleted. The failed ones stay in the dao, where
                    // SaveAsBarListener's close action deletes FAILURE items.
                    dao.deleteBatchTaskItems(
                        newestBatchTasks.filter { task ->
                            task.state == BatchTaskState.COMPLETE
                        }
                    )
                    activity.toggleLoading(false)
                    // failureCount is formatted into the failure string shown on the bar.
                    bar?.showFailState(
                        content = ResourcesUtils.getString(
                            R.string.toast_fail_save,
                            failureCount
                        )
                    )
                } else {
                    //全部成功
                    showToastRes(activity, R.string.toast_successfully_save)
                    val dao = findBlock<IBatchTaskDao>()
                    // On full success, every item of the batch is deleted.
                    dao.deleteBatchTaskItems(newestBatchTasks)
                    activity.toggleLoading(false)
                    //跳转到目标页
                    FileActivity.Launcher.startDefault(
                        activity,
                        this.sourcePath,
                        this.targetPath,
                        this.listener
                    )
                    // Loading is turned off and the target page is opened before this activity
                    // finishes.
                    activity.finish()
                }
            }
        }
    }
}
