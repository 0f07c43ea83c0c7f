/*
 * Hands the given tasks to the batch task DAO's deleteBatchTaskItems, using findBlock with the
 * fragment's view model as receiver; confirmDeleteDialog calls it after the user confirms.
 */
package app.batchtask.ui

import app.service.findBlock
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTask
import com.tencent.qcloud.smh.drive.common.biz.faillist.BatchTaskListFragment

/**
 * 删除传输任务
 */
suspend fun BatchTaskListFragment.deleteBatchTasks(data: List<BatchTask>) {
    // 从数据库中删除任务记录
    mViewModel.run {
        findBlock(IBFileOpt.IBatchTaskDao::class.java)
            .deleteBatchTaskItems(data)
    }
}
